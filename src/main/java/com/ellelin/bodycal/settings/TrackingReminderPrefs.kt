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

        // The rows show what gets scheduled: the times in SharedPrefs once the user has set one,
        // else the defaults (08:30, 13:30, 18:30), which the settings screen this one replaces
        // stores only when it is torn down, after this screen is built.
        val context = context
        val custom = SharedPrefs.hasUserSetCustomAlarms(context)
        (findPreference(PreferenceDialogTimePicker.KEY_BREAKFAST) as? TimePreference)
                ?.setTime(if (custom) SharedPrefs.getReminderBreakfastHour(context) else 8, if (custom) SharedPrefs.getReminderBreakfastMinute(context) else 30)
        (findPreference(PreferenceDialogTimePicker.KEY_LUNCH) as? TimePreference)
                ?.setTime(if (custom) SharedPrefs.getReminderLunchHour(context) else 13, if (custom) SharedPrefs.getReminderLunchMinute(context) else 30)
        (findPreference(PreferenceDialogTimePicker.KEY_DINNER) as? TimePreference)
                ?.setTime(if (custom) SharedPrefs.getReminderDinnerHour(context) else 18, if (custom) SharedPrefs.getReminderDinnerMinute(context) else 30)
    }

    companion object {

        /**
         * The title is not kept: MainActivity replaces the arguments with the preference root.
         */
        fun newInstance(title: String): TrackingReminderPrefs = TrackingReminderPrefs()
    }
}
