package com.ellelin.bodycal.settings

import android.content.Context
import android.os.Bundle

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.settings.views.PreferenceDialogTimePicker
import com.ellelin.bodycal.settings.views.TimePreference

/**
 * The reminder times screen: R.xml.preferences rooted at the screen that MainActivity passes as
 * ARG_PREFERENCE_ROOT (trackingPrefScreen). PreferenceFragmentCustom opens the time dialogs and
 * schedules the reminders when the screen closes.
 */
class TrackingReminderPrefs : PreferenceFragmentCustom() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.sharedPreferencesName = SharedPrefs.SHARED_PREFS_NAME
        preferenceManager.sharedPreferencesMode = Context.MODE_PRIVATE
        setPreferencesFromResource(R.xml.preferences, rootKey)

        // The reminder hours and minutes in SharedPrefs are what gets scheduled, so the rows show
        // those.
        val context = context
        (findPreference(PreferenceDialogTimePicker.KEY_BREAKFAST) as? TimePreference)
                ?.setTime(SharedPrefs.getReminderBreakfastHour(context), SharedPrefs.getReminderBreakfastMinute(context))
        (findPreference(PreferenceDialogTimePicker.KEY_LUNCH) as? TimePreference)
                ?.setTime(SharedPrefs.getReminderLunchHour(context), SharedPrefs.getReminderLunchMinute(context))
        (findPreference(PreferenceDialogTimePicker.KEY_DINNER) as? TimePreference)
                ?.setTime(SharedPrefs.getReminderDinnerHour(context), SharedPrefs.getReminderDinnerMinute(context))
    }

    companion object {

        /**
         * The title is not kept: MainActivity replaces the arguments with the preference root.
         */
        fun newInstance(title: String): TrackingReminderPrefs = TrackingReminderPrefs()
    }
}
