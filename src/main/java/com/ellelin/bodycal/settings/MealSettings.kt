package com.ellelin.bodycal.settings

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.preference.EditTextPreference
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.support.v7.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainInterface

/**
 * Shows the meal settings for the user
 *
 * A [PreferenceFragmentCompat] subclass that lets the user edit the meal preferences.
 */
class MealSettings : PreferenceFragmentCompat() {

    // Hold reference to MainInterface
    private lateinit var mInterface: MainInterface

    // Set the preference background colour to white
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The background is only painted when the fragment has a context.
        context?.let {
            view!!.setBackgroundColor(ContextCompat.getColor(it, R.color.white))
        }

        // Set toolbar title through the customised MainInterface
        try {
            // This runs on every view creation, so the toolbar title is set again whenever the
            // view is rebuilt.
            mInterface = activity as MainInterface
        }
        catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MainActivity")
        }

        // getString throws IllegalStateException when the fragment is not attached.
        val title = getString(R.string.nav_app_settings)

        mInterface.setTitle(title,false, 0f)

        return view
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before the findPreference calls; a key missing from meal_preferences gives a
        // null preference and the bind call throws.
        addPreferencesFromResource(R.xml.meal_preferences)

        // Bind the meal preference summaries to current value
        var mealPreference = findPreference(context?.getString(R.string.meal_key_1))
        // Binding also fills the summary at once from the stored string, or with an empty string
        // when nothing is stored yet.
        bindPreferenceSummaryToValue(mealPreference)

        mealPreference = findPreference(context?.getString(R.string.meal_key_2))
        bindPreferenceSummaryToValue(mealPreference)

        mealPreference = findPreference(context?.getString(R.string.meal_key_3))
        bindPreferenceSummaryToValue(mealPreference)

        mealPreference = findPreference(context?.getString(R.string.meal_key_4))
        bindPreferenceSummaryToValue(mealPreference)

        mealPreference = findPreference(context?.getString(R.string.meal_key_5))
        bindPreferenceSummaryToValue(mealPreference)

        mealPreference = findPreference(context?.getString(R.string.meal_key_6))
        bindPreferenceSummaryToValue(mealPreference)

        mealPreference = findPreference(context?.getString(R.string.meal_key_7))
        bindPreferenceSummaryToValue(mealPreference)

        mealPreference = findPreference(context?.getString(R.string.meal_key_8))
        bindPreferenceSummaryToValue(mealPreference)

        mealPreference = findPreference(context?.getString(R.string.meal_key_9))
        bindPreferenceSummaryToValue(mealPreference)

        mealPreference = findPreference(context?.getString(R.string.meal_key_10))
        bindPreferenceSummaryToValue(mealPreference)
    }

    /**
     * A preference value change listener that updates the preference's summary.
     * When this listener is fired it checks to see which item has been updated.
     * The summary will then be updated.
     *
     * All 10 edit text fields are updated through here.
     */
    private val sBindPreferenceSummaryToValueListener = Preference.OnPreferenceChangeListener { preference, value ->
        val stringValue = value.toString()

        // Only EditTextPreferences whose key is one of the ten meal keys get a summary; any other
        // EditTextPreference keeps its summary.
        if (preference is EditTextPreference) {

            when(preference.key)  {
                // When the fragment is detached every key resolves to null, no branch matches, and
                // the summary stays unchanged.
                context?.getString(R.string.meal_key_1) -> preference.summary = stringValue
            }

            when(preference.key)  {
                context?.getString(R.string.meal_key_2) -> preference.summary = stringValue
            }

            when(preference.key)  {
                context?.getString(R.string.meal_key_3) -> preference.summary = stringValue
            }

            when(preference.key)  {
                context?.getString(R.string.meal_key_4) -> preference.summary = stringValue
            }

            when(preference.key)  {
                context?.getString(R.string.meal_key_5) -> preference.summary = stringValue
            }

            when(preference.key)  {
                context?.getString(R.string.meal_key_6) -> preference.summary = stringValue
            }

            when(preference.key)  {
                context?.getString(R.string.meal_key_7) -> preference.summary = stringValue
            }

            when(preference.key)  {
                context?.getString(R.string.meal_key_8) -> preference.summary = stringValue
            }

            when(preference.key)  {
                context?.getString(R.string.meal_key_9) -> preference.summary = stringValue
            }

            when(preference.key)  {
                context?.getString(R.string.meal_key_10) -> preference.summary = stringValue
            }

        } else {
            // For all other preferences, set the summary to the value's
            // simple string representation.
            preference.summary = stringValue
        }
        // Returning true accepts the new value so it is saved; false would discard the edit while
        // the summary above had already changed.
        true
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see .sBindPreferenceSummaryToValueListener
     */
    private fun bindPreferenceSummaryToValue(preference: Preference) {
        // Set the listener to watch for value changes.
        preference.onPreferenceChangeListener = sBindPreferenceSummaryToValueListener

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.context)
                        .getString(preference.key, ""))
    }
}
