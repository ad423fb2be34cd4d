/*
 * Shows the app's settings screen, where the user picks the units for weight, height and water and
 * switches meal reminders on or off. Each unit preference shares one change listener, which saves
 * the chosen index through SharedPrefs and shows the matching unit name as the summary. The
 * reminder checkbox writes its flag to the named preference file and to SharedPrefs, and enables
 * or disables the reminder-times sub-screen. Alarms are only scheduled or cancelled in
 * onDestroyView, so any change made here takes effect when the screen's view is torn down.
 */
package com.ellelin.bodycal.settings

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.preference.CheckBoxPreference
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.support.v7.preference.PreferenceManager
import android.support.v7.preference.PreferenceScreen
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainInterface
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.settings.alarms.AlarmReceiverBreakfast
import com.ellelin.bodycal.settings.alarms.AlarmReceiverDinner
import com.ellelin.bodycal.settings.alarms.AlarmReceiverLunch
import com.ellelin.bodycal.settings.notifications.NotificationScheduler
import com.ellelin.bodycal.settings.views.PreferenceDialogTimePicker
import com.ellelin.bodycal.settings.views.TimePreference

class MeasurementsSettings : PreferenceFragmentCompat() {

    /**
     * Assigned in onCreatePreferences; onDetach relies on that having run first, because reading
     * an unassigned lateinit property throws.
     */
    private lateinit var mInterface: MainInterface
    /**
     * Key of the reminder flag in the SharedPrefs.SHARED_PREFS_NAME file, which is separate from
     * the default preference store the checkbox itself persists to.
     */
    private val TRACKING_NOTIFICATIONS = "tracking_notifications"


    /**
     * Handles the weight, height and water keys; a preference with any other key gets no change
     * here. It always returns true, so every new value is accepted and stored.
     */
    private val sBindPreferenceSummaryToValueListener = Preference.OnPreferenceChangeListener { preference, value ->
        val stringValue = value.toString()
        // Stays unset when the stored index has no matching case, which leaves the summary as it
        // was.
        var unitString: String?

        // Weight preference
        if (preference.key == context?.getString(R.string.prefs_weight_key)) {
            // An empty value means "use what is saved": it happens when
            // bindPreferenceSummaryToValue finds no stored string. In that case the SharedPrefs
            // index is kept and not written back.
            var metric = SharedPrefs.getWeightPrefs(context)
            if (stringValue != "") {
                // toInt throws NumberFormatException unless the value is a plain decimal integer
                // string.
                metric = stringValue.toInt()
                SharedPrefs.setWeightPrefs(context, metric)
            }
            // Maps index to unit: 0 is kg, 1 is lbs and 2 is st; for example, a value of "1" shows
            // the lbs string. Weight is the only preference with a third option.
            when (metric){
                0 -> {
                    unitString = context?.getString(R.string.measurement_kg)
                    preference.summary = unitString
                }
                1 -> {
                    unitString = context?.getString(R.string.measurement_lbs)
                    preference.summary = unitString
                }
                2 -> {
                    unitString = context?.getString(R.string.measurement_st)
                    preference.summary = unitString
                }

            }
        }
        // Height preference
        if (preference.key == context?.getString(R.string.prefs_height_key)) {
            // Same flow as weight, with only two indexes: 0 is cm and 1 is in.
            var metric = SharedPrefs.getHeightPrefs(context)
            if (stringValue != "") {
                metric = stringValue.toInt()
                SharedPrefs.setHeightPrefs(context, metric)
            }
            when (metric) {
                0 -> {
                    unitString = context?.getString(R.string.measurement_cm)
                    preference.summary = unitString
                }
                1 -> {
                    unitString = context?.getString(R.string.measurement_in)
                    preference.summary = unitString
                }
            }
        }

        // Water preference
        if (preference.key == context?.getString(R.string.prefs_water_key)) {
            // Same flow again: 0 is ml and 1 is oz.
            var metric = SharedPrefs.getWaterPrefs(context)
            if (stringValue != "") {
                metric = stringValue.toInt()
                SharedPrefs.setWaterPrefs(context, metric)
            }
            when (metric) {
                0 -> {
                    unitString = context?.getString(R.string.measurement_ml)
                    preference.summary = unitString
                }
                1 -> {
                    unitString = context?.getString(R.string.measurement_oz)
                    preference.summary = unitString
                }
            }
        }

        true
    }


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        try {
            // The cast fails if the hosting activity does not implement MainInterface. The error
            // is rethrown with the activity's name to make the cause clear.
            mInterface = activity as MainInterface
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MainActivity")
        }

        val settingsTitle = getString(R.string.nav_app_settings)
        mInterface.setTitle(settingsTitle, false, 0f)
        mInterface.showFAB(false)

        // The preferences must be inflated before any findPreference call below, or those lookups
        // find nothing.
        addPreferencesFromResource(R.xml.preferences)

        val weightPreference = findPreference(context?.getString(R.string.prefs_weight_key))
        bindPreferenceSummaryToValue(weightPreference)

        val heightPreference = findPreference(context?.getString(R.string.prefs_height_key))
        bindPreferenceSummaryToValue(heightPreference)

        val waterPreference = findPreference(context?.getString(R.string.prefs_water_key))
        bindPreferenceSummaryToValue(waterPreference)

        // The casts throw if the XML has no preference with these keys, or if they have another
        // type.
        val trackingRemindersOn = findPreference("trackingNotifications") as CheckBoxPreference
        val customSettings = findPreference("trackingPrefScreen") as PreferenceScreen

        // The checkbox and the sub-screen are set from the flag in the named file, not from the
        // checkbox's own stored value. The flag is also copied into SharedPrefs so that
        // setAlarmStatus reads the same answer.
        if (getTrackingRemindersStatus(activity)){
            trackingRemindersOn.isChecked = true
            customSettings.isEnabled = true
            SharedPrefs.setReminderStatus(activity, true)
        } else {
            trackingRemindersOn.isChecked = false
            customSettings.isEnabled = false
            SharedPrefs.setReminderStatus(activity, false)
        }


        trackingRemindersOn.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, selectedValue: Any?): Boolean {
                // Writes the new state to both stores so they stay in step. Returning true lets
                // the checkbox keep the new value.
                return if (selectedValue as Boolean){
                    customSettings.isEnabled = true
                    setReminderNotifications(activity, true)
                    SharedPrefs.setReminderStatus(activity, true)
                    true
                } else {
                    customSettings.isEnabled = false
                    setReminderNotifications(activity, false)
                    SharedPrefs.setReminderStatus(activity, false)
                    true
                }
            }

        }


    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        var dialogFragment: DialogFragment? = null
        // Only TimePreference gets the custom picker dialog; every other preference type falls
        // through to the default handling.
        if (preference is TimePreference) {
            dialogFragment = PreferenceDialogTimePicker.newInstance(preference.getKey())
        }

        if (dialogFragment != null) {
            // The picker uses its target fragment to reach back to this screen. The tag is the one
            // the support preference library uses for its own dialogs.
            dialogFragment.setTargetFragment(this, 0)
            dialogFragment.show(fragmentManager!!, "android.support.v7.preference.PreferenceFragment.DIALOG")
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * With a null context, or when the flag has never been written, this returns false, so
     * reminders start switched off.
     */
    private fun getTrackingRemindersStatus(context: Context?) : Boolean {
        return if (context != null){
            val settings = context.getSharedPreferences(SharedPrefs.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            settings.getBoolean(TRACKING_NOTIFICATIONS, false)
        } else {
            false
        }
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method.

     * @see .sBindPreferenceSummaryToValueListener
     */
    private fun bindPreferenceSummaryToValue(preference: Preference) {
        // Set the listener to watch for value changes.
        preference.onPreferenceChangeListener = sBindPreferenceSummaryToValueListener
        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                // Current value from the app's default preference store.
                PreferenceManager
                        .getDefaultSharedPreferences(preference.context)
                        .getString(preference.key, ""))
    }

    private fun setReminderNotifications(context: Context?, status : Boolean?){
        if (context != null){
            val sharedPrefs = context.getSharedPreferences(SharedPrefs.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            // status!! throws when a null status is passed.
            sharedPrefs.edit().putBoolean(TRACKING_NOTIFICATIONS, status!!).apply()
        }
    }

    /**
     * Undoes what onCreatePreferences changed on the host: the title, the home-as-up button and
     * the FAB.
     */
    override fun onDetach(){
        super.onDetach()
        val title = getString(R.string.app_name)
        mInterface.setTitle(title, true, 0.8f)
        mInterface.setHomeAsUp(false)
        mInterface.showFAB(true)
    }

    /**
     * Runs only from onDestroyView. The request codes 1011, 1012 and 1013 are shared by
     * setReminder and cancelReminder, so a cancel matches the alarm that was scheduled for the
     * same meal.
     */
    private fun setAlarmStatus(context: Context?){
        // The status is read through activity, while the other SharedPrefs calls here use the
        // context parameter.
        if (SharedPrefs.getReminderStatus(activity)){
            //schedule alarms
            if (!SharedPrefs.hasUserSetCustomAlarms(context)){
                SharedPrefs.setReminderBreakfastHour(context, 8)
                SharedPrefs.setReminderBreakfastMinute(context, 30)
                // context!! throws if no context is given; after that, the smart cast lets the
                // next calls use context directly.
                NotificationScheduler.setReminder(context!!, AlarmReceiverBreakfast::class.java, SharedPrefs.getReminderBreakfastHour(context), SharedPrefs.getReminderBreakfastMinute(context), 1011)

                SharedPrefs.setReminderLunchHour(context, 13)
                SharedPrefs.setReminderLunchMinute(context, 30)
                NotificationScheduler.setReminder(context, AlarmReceiverLunch::class.java, SharedPrefs.getReminderLunchHour(context), SharedPrefs.getReminderLunchMinute(context), 1012)

                SharedPrefs.setReminderDinnerHour(context, 18)
                SharedPrefs.setReminderDinnerMinute(context, 30)
                NotificationScheduler.setReminder(context, AlarmReceiverDinner::class.java, SharedPrefs.getReminderDinnerHour(context), SharedPrefs.getReminderDinnerMinute(context), 1013)


            } else {
                NotificationScheduler.setReminder(context!!, AlarmReceiverBreakfast::class.java, SharedPrefs.getReminderBreakfastHour(context), SharedPrefs.getReminderBreakfastMinute(context), 1011)
                NotificationScheduler.setReminder(context, AlarmReceiverLunch::class.java, SharedPrefs.getReminderLunchHour(context), SharedPrefs.getReminderLunchMinute(context), 1012)
                NotificationScheduler.setReminder(context, AlarmReceiverDinner::class.java, SharedPrefs.getReminderDinnerHour(context), SharedPrefs.getReminderDinnerMinute(context), 1013)
            }
        } else {
            //cancel alarms
            NotificationScheduler.cancelReminder(context!!, AlarmReceiverBreakfast::class.java, 1011)
            NotificationScheduler.cancelReminder(context, AlarmReceiverLunch::class.java, 1012)
            NotificationScheduler.cancelReminder(context, AlarmReceiverDinner::class.java, 1013)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The white background is only set while the fragment is attached to a context. view!!
        // assumes the superclass always returns a view.
        context?.let {
            view!!.setBackgroundColor(ContextCompat.getColor(it, R.color.white))
        }
        return view
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Applies the current reminder state when leaving the screen. This covers both the
        // checkbox and any times chosen in the picker dialogs.
        setAlarmStatus(activity)
    }

}
