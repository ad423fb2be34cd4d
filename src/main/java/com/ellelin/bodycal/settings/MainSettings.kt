package com.ellelin.bodycal.settings

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.preference.EditTextPreference
import android.support.v7.preference.ListPreference
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.support.v7.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.wizard.WizardStepperActivity

/**
 * Shows the settings for app.
 *
 * A [PreferenceFragmentCompat] subclass for general preference updates.
 */
class MainSettings : PreferenceFragmentCompat() {

    // Hold reference to MainInterface
    private lateinit var mInterface: MainInterface


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Get the MainInterface from the host activity
        try {
            // A null activity also fails this cast, so a detached fragment ends up in the same
            // rethrow below.
            mInterface = activity as MainInterface
        }
        catch (e: ClassCastException) {
            // Rethrown with the host's class name so the failure points at the activity that lacks
            // MainInterface.
            throw ClassCastException(activity.toString() + " must implement MainActivity")
        }

        // Hide the FAB for this fragment
        mInterface.showFAB(false)

        // Must run before any findPreference call; a key missing from main_settings makes the
        // listener setup below throw on a null preference.
        addPreferencesFromResource(R.xml.main_settings)

        // Get reference to the user preference and add onClick listener to load in that fragment when clicked
        val userPreference = findPreference(context?.getString(R.string.user_prefs_key))
        // Returning true marks the click as handled, so the preference's own click action does not
        // run as well.
        userPreference.setOnPreferenceClickListener {
            mInterface.swapFragments(AboutYouSettings(), true, AboutYouSettings::class.java.simpleName, 1)
            return@setOnPreferenceClickListener true
        }

        // Get reference to the meal preference and add onClick listener to load in that fragment when clicked
        val mealPreference = findPreference(context?.getString(R.string.meal_prefs_key))
        mealPreference.setOnPreferenceClickListener {
            mInterface.swapFragments(MealSettings(), true, MealSettings::class.java.simpleName, 1)
            return@setOnPreferenceClickListener true
        }

        // Get reference to the email suggestions and open email app with prepared template when clicked
        val emailSuggestions = findPreference(context?.getString(R.string.email_prefs_key))
        emailSuggestions.setOnPreferenceClickListener {
            // With a null context nothing is sent, because sendFeedback skips startActivity.
            sendFeedback(context)

            return@setOnPreferenceClickListener true
        }

        // Get reference to launch setup wizard to allow user to modify / reset goals
        val goalReset = findPreference("reset_goal")
        // This key is a literal rather than a string resource, so it has to match the key in
        // main_settings exactly.
        goalReset.setOnPreferenceClickListener {
            startActivity(Intent(activity, WizardStepperActivity::class.java))

            return@setOnPreferenceClickListener true
        }
    }

    // Set the preference background colour to white
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The background is only painted when the fragment has a context; otherwise the view is
        // returned as it is.
        context?.let {
            view!!.setBackgroundColor(ContextCompat.getColor(it, R.color.white))
        }

        return view
    }

    /**
     * A preference value change listener that updates the preference's summary.
     */
    private val sBindPreferenceSummaryToValueListener = Preference.OnPreferenceChangeListener { preference, value ->
        val stringValue = value.toString()

        if (preference is ListPreference) {

            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            val index = preference.findIndexOfValue(stringValue)

            // Set the summary to reflect the new value.
            preference.setSummary(
                    if (index >= 0)
                        preference.entries[index]
                    else
                        null)

        } else if (preference is EditTextPreference) {
            // Of the EditTextPreferences only the username shows its value as summary
            if (preference.key == "username"){
                preference.summary = stringValue
            }
        } else {
            // For all other preferences, set the summary to the value's
            // simple string representation.
            preference.summary = stringValue
        }
        true
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.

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

    /**
     * Uses an intent to send an email to support.
     */
    fun sendFeedback(context: Context?) {
        // Get the app's version name
        var body: String? = null

        try {
            // With a null context this yields null without throwing, and the text below is still
            // built with "null" as the version.
            body = context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
            // Body is reused: it first holds the version name, then the full footer. A null
            // version name is concatenated as the text "null".
            body = "\n\n-----------------------------\nPlease don't remove this information\n Device OS: Android \n Device OS version: " +
                    Build.VERSION.RELEASE + "\n App Version: " + body + "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER
        } catch (e: PackageManager.NameNotFoundException) {
            // The body stays empty when the package can't be found
        }

        val emailIntent = Intent(Intent.ACTION_SEND)
        // This MIME type steers the chooser toward mail clients rather than every app that accepts
        // plain text.
        emailIntent.type = "message/rfc822"

        // EXTRA_EMAIL expects a String array; a bare String here would not fill the recipient.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@feedback.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Food Diary Suggestion/Query")
        // After NameNotFoundException the body is null, so the mail opens with no text.
        emailIntent.putExtra(Intent.EXTRA_TEXT, body)

        // The chooser is shown every time, even when a default mail app is set.
        context?.startActivity(Intent.createChooser(emailIntent, "Choose Email Application"))
    }
}
