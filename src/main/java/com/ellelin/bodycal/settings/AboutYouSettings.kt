package com.ellelin.bodycal.settings

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.support.v7.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.utils.ifNotNull

/**
 * Preference screen that shows the current Parse user's username, gender and name, and writes
 * edits back to that user.
 */
class AboutYouSettings : PreferenceFragmentCompat() {

    private lateinit var mInterface: MainInterface

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = super.onCreateView(inflater, container, savedInstanceState)
        context?.let {
            // The white background is applied only while a context is attached. Without one, the
            // list keeps its default background.
            view!!.setBackgroundColor(ContextCompat.getColor(it, R.color.white))
        }

        try {
            // The host activity must implement MainInterface. Any other host fails here with a
            // message naming the activity.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity?.toString() + " must implement MainActivity")
        }

        val title = getString(R.string.nav_app_settings)
        mInterface.setTitle(title, false, 0f)

        return view
    }

    /*
     * Populate the preferences view from the preferences resources
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        // The XML must be inflated before the findPreference calls below, which look up keys
        // defined in it.
        addPreferencesFromResource(R.xml.about_you_preferences)

        // For the user name, setting the summary to value
        val usernamePreference = findPreference(context?.getString(R.string.prefs_username_key))
        // Binding runs the listener once with the stored value. An empty stored value is ignored
        // by the listener, so nothing is saved at startup.
        bindPreferenceSummaryToValue(usernamePreference)

        val genderPreference = findPreference(context?.getString(R.string.prefs_gender_key))
        bindPreferenceSummaryToValue(genderPreference)

        val nameParse = findPreference(context?.getString(R.string.prefs_parse_name))
        bindPreferenceSummaryToValue(nameParse)

        // This runs after binding, so the summaries end up showing the Parse user's fields rather
        // than the stored preference strings.
        populateViews()
    }

    private fun populateViews() = (ParseUser.getCurrentUser() as User).ifNotNull { user ->

        findPreference(context?.getString(R.string.prefs_username_key)).let {
            it.summary = user.username
        }

        // Gender is stored as an int: 0 shows female and 1 shows male. Any other value leaves the
        // summary as it was.
        when(user.gender){
            0 -> {
                findPreference(context?.getString(R.string.prefs_gender_key)).let {
                    it.summary = context?.getString(R.string.female)
                }
            }
            1 -> {
                findPreference(context?.getString(R.string.prefs_gender_key)).let {
                    it.summary = context?.getString(R.string.male)
                }
            }
        }

        findPreference(context?.getString(R.string.prefs_parse_name)).let {
            it.summary = user.name
        }
    }

    /**
     * Helper method to bind the summary of the preference to its value.
     * Immediately calls the onPreferenceChange listener with the values passed
     * against this preference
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

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.  This will happen immediately after the preference's
     * click listener has been activated
     */
    private val sBindPreferenceSummaryToValueListener = Preference.OnPreferenceChangeListener { preference, newValue ->
        val stringValue = newValue.toString()

        // Blank values are ignored
        if(stringValue.isNotEmpty()) {


            // On username change (if current value is different to saved value)
            if (preference.key == context?.getString(R.string.prefs_username_key)) {

                // Set summary to current value
                val currentUser = ParseUser.getCurrentUser() as User
                // The summary first shows the saved username. It is replaced only if the new value
                // differs.
                preference.summary = currentUser.username

                // If new value is different to current value
                val currentUsername = ParseUser.getCurrentUser() as User
                // Saving only on a real change avoids a background save when the stored value
                // matches the user's.
                if (stringValue != currentUsername.username) {

                    // Update the value
                    val user = ParseUser.getCurrentUser() as User
                    // This changes the in-memory user. The save runs in the background, and the
                    // summary updates without waiting for its result.
                    user.username = stringValue

                    // Save user to Parse
                    (ParseUser.getCurrentUser() as User).saveInBackground()

                    // Set the new text of summary
                    preference.summary = stringValue
                }
            }

            if (preference.key == context?.getString(R.string.prefs_gender_key)) {

                // Set summary to current value
                when ((ParseUser.getCurrentUser() as User).gender) {
                    0 -> preference.summary = context?.getString(R.string.female)
                    1 -> preference.summary = context?.getString(R.string.male)
                }

                // The gender value must be a numeric string, for example "1" for male. A
                // non-numeric value throws NumberFormatException.
                val intValue = stringValue.toInt()
                val currentUserGender = ParseUser.getCurrentUser() as User
                if (intValue != currentUserGender.gender) {

                    val user = ParseUser.getCurrentUser() as User
                    user.gender = stringValue.toInt()
                    (ParseUser.getCurrentUser() as User).saveInBackground()

                    // Values other than 0 or 1 are still saved to the user, but the summary keeps
                    // its earlier text.
                    when (stringValue.toInt()){
                        0 -> {
                            preference.summary = context?.getString(R.string.female)
                        }
                        1 -> {
                            preference.summary = context?.getString(R.string.male)
                        }
                        else -> {
                            // Nothing happens
                        }
                    }
                }
            }

            // The name follows the same pattern as the username: show the saved value, then save
            // and show the new one only if it differs.
            if (preference.key == context?.getString(R.string.prefs_parse_name)) {
                val currentUser = ParseUser.getCurrentUser() as User
                preference.summary = currentUser.name

                val currentUsername = ParseUser.getCurrentUser() as User
                if (stringValue != currentUsername.name) {

                    // Update the value
                    val user = ParseUser.getCurrentUser() as User
                    user.name = stringValue

                    // Save user to Parse
                    (ParseUser.getCurrentUser() as User).saveInBackground()

                    // Set the new text of summary
                    preference.summary = stringValue
                }
            }

        }
        // Returning true lets the preference keep the new value, even a blank one that was ignored
        // above.
        true
    }
}
