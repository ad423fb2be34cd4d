package com.ellelin.bodycal.settings.views

import android.os.Bundle
import android.support.v7.preference.PreferenceDialogFragmentCompat
import android.text.format.DateFormat
import android.view.View
import android.widget.TimePicker

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.storages.SharedPrefs

/**
 * The dialog of a TimePreference. A confirmed time is kept in the preference and stored as that
 * meal's reminder time, which the settings screens schedule when they close.
 */
class PreferenceDialogTimePicker : PreferenceDialogFragmentCompat() {

    private lateinit var mTimePicker: TimePicker

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        mTimePicker = view.findViewById(R.id.time_picker)
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(context))

        val preference = preference as TimePreference
        mTimePicker.currentHour = preference.hour
        mTimePicker.currentMinute = preference.minute
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (!positiveResult) {
            return
        }
        val hour = mTimePicker.currentHour
        val minute = mTimePicker.currentMinute
        val preference = preference as TimePreference
        if (!preference.callChangeListener(hour * 60 + minute)) {
            return
        }
        preference.setTime(hour, minute)

        val context = context
        when (preference.key) {
            KEY_BREAKFAST -> {
                SharedPrefs.setReminderBreakfastHour(context, hour)
                SharedPrefs.setReminderBreakfastMinute(context, minute)
            }
            KEY_LUNCH -> {
                SharedPrefs.setReminderLunchHour(context, hour)
                SharedPrefs.setReminderLunchMinute(context, minute)
            }
            KEY_DINNER -> {
                SharedPrefs.setReminderDinnerHour(context, hour)
                SharedPrefs.setReminderDinnerMinute(context, minute)
            }
        }
        // Without this flag, leaving settings would reset the reminders to the default times.
        SharedPrefs.setUserSetCustomAlarms(context, true)
    }

    companion object {

        /**
         * Keys of the three TimePreferences in the trackingPrefScreen of R.xml.preferences.
         */
        const val KEY_BREAKFAST = "reminder_time_breakfast"
        const val KEY_LUNCH = "reminder_time_lunch"
        const val KEY_DINNER = "reminder_time_dinner"

        @JvmStatic
        fun newInstance(key: String): PreferenceDialogTimePicker {
            val fragment = PreferenceDialogTimePicker()
            val args = Bundle(1)
            args.putString(ARG_KEY, key)
            fragment.arguments = args
            return fragment
        }
    }
}
