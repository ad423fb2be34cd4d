/*
 * Shows the settings screen, backed by the app's private SharedPreferences file, and manages meal
 * reminder alarms from it. On creation it syncs the tracking checkbox and the enabled state of the
 * nested reminder screen with the stored tracking flag. A change listener keeps the screen, that
 * flag and SharedPrefs' reminder status in step. Time preferences open a custom time-picker
 * dialog. Alarms are scheduled or cancelled only when the view is destroyed, based on the reminder
 * status the listener last wrote.
 */
package com.ellelin.bodycal.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelin.bodycal.R;
import com.ellelin.bodycal.main.storages.SharedPrefs;
import com.ellelin.bodycal.settings.alarms.AlarmReceiverBreakfast;
import com.ellelin.bodycal.settings.alarms.AlarmReceiverDinner;
import com.ellelin.bodycal.settings.alarms.AlarmReceiverLunch;
import com.ellelin.bodycal.settings.notifications.NotificationScheduler;
import com.ellelin.bodycal.settings.views.PreferenceDialogTimePicker;
import com.ellelin.bodycal.settings.views.TimePreference;

public class PreferenceFragmentCustom extends PreferenceFragmentCompat {

    /**
     * Key of the boolean read by getTrackingRemindersStatus and written by
     * setReminderNotifications. The checkbox itself is looked up under a different key,
     * trackingNotifications.
     */
    private static final String TRACKING_NOTIFICATIONS="tracking_notifications";
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        final PreferenceManager prefMgr = getPreferenceManager ();
        // Points the preference manager at the same file the helper methods below read and write,
        // so widgets and manual reads share values. This must happen before
        // addPreferencesFromResource so the XML preferences bind to that file.
        prefMgr.setSharedPreferencesName(SharedPrefs.INSTANCE.getSHARED_PREFS_NAME());
        prefMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.preferences);

        // Both keys must exist in the preferences XML with these types. A missing key yields null,
        // and the setChecked or setEnabled calls below would then throw.
        final CheckBoxPreference trackingRemindersOn = (CheckBoxPreference)findPreference("trackingNotifications");
        final PreferenceScreen customSettings = (PreferenceScreen) findPreference("trackingPrefScreen");

        // Pushes the stored flag onto the widgets and mirrors it into SharedPrefs' reminder
        // status. This way setAlarmStatus sees a matching status even if the user never touches
        // the checkbox. A null activity reads as false.
        if(getTrackingRemindersStatus(getActivity())){
            trackingRemindersOn.setChecked(true);
            customSettings.setEnabled(true);
            SharedPrefs.INSTANCE.setReminderStatus(getActivity(),true);
        }else{
            trackingRemindersOn.setChecked(false);
            customSettings.setEnabled(false);
            SharedPrefs.INSTANCE.setReminderStatus(getActivity(),false);
        }

        trackingRemindersOn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object selectedValue) {

                // selectedValue is the checkbox's new state as a Boolean. Returning true below
                // lets the preference accept and keep the change.
                if((Boolean) selectedValue) {

                    customSettings.setEnabled(true);
                    // Also writes the flag under tracking_notifications so the next
                    // onCreatePreferences restores the same checkbox state.
                    setReminderNotifications(getActivity(),true);
                    SharedPrefs.INSTANCE.setReminderStatus(getActivity(),true);

                }else{
                    customSettings.setEnabled(false);
                    setReminderNotifications(getActivity(),false);
                    SharedPrefs.INSTANCE.setReminderStatus(getActivity(),false);

                }

                return true;
            }
        });
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {

        // Only a TimePreference gets the custom picker; every other dialog preference falls
        // through to the default handling.
        DialogFragment dialogFragment = null;
        if (preference instanceof TimePreference) {
            dialogFragment = PreferenceDialogTimePicker.newInstance(preference.getKey());
        }
        if(dialogFragment != null) {
            dialogFragment.setTargetFragment(this,0);
            dialogFragment.show(this.getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        }
        else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Returns false when the context is null or when the flag was never stored.
     */
    private Boolean getTrackingRemindersStatus(Context context){
        Boolean isEnabled =false;

        if(context!=null){
            SharedPreferences preferences = context.getSharedPreferences(SharedPrefs.INSTANCE.getSHARED_PREFS_NAME(), Context.MODE_PRIVATE);
            isEnabled =preferences.getBoolean(TRACKING_NOTIFICATIONS, false);
        }
        return isEnabled;
    }

    /**
     * Does nothing on a null context. apply updates the in-memory values at once and writes to
     * disk in the background.
     */
    private void setReminderNotifications(Context context, Boolean status){
        if(context!=null){
            SharedPreferences preferences = context.getSharedPreferences(SharedPrefs.INSTANCE.getSHARED_PREFS_NAME(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(TRACKING_NOTIFICATIONS,status).apply();
        }
    }

    /**
     * Has three branches. With reminders on and no custom times, it stores the defaults 8:30,
     * 13:30 and 18:30 and schedules them. With reminders on and custom times set, it reschedules
     * the stored times. With reminders off, it cancels all three. Each meal uses the same receiver
     * class and code (1011, 1012, 1013) in both setReminder and cancelReminder.
     */
    private void setAlarmStatus(Context context){
        //if no custom times have been set, store and schedule the default times
        if(SharedPrefs.INSTANCE.getReminderStatus(getActivity()) && !SharedPrefs.INSTANCE.hasUserSetCustomAlarms(context)) {
            // Each time is written first and then read back for scheduling, so the alarm matches
            // exactly what is now stored.
            SharedPrefs.INSTANCE.setReminderBreakfastHour(context,8);
            SharedPrefs.INSTANCE.setReminderBreakfastMinute(context,30);
            NotificationScheduler.INSTANCE.setReminder(context, AlarmReceiverBreakfast.class, SharedPrefs.INSTANCE.getReminderBreakfastHour(context),SharedPrefs.INSTANCE.getReminderBreakfastMinute(context),1011);

            SharedPrefs.INSTANCE.setReminderLunchHour(context,13);
            SharedPrefs.INSTANCE.setReminderLunchMinute(context,30);
            NotificationScheduler.INSTANCE.setReminder(context, AlarmReceiverLunch.class, SharedPrefs.INSTANCE.getReminderLunchHour(context),SharedPrefs.INSTANCE.getReminderLunchMinute(context),1012);

            SharedPrefs.INSTANCE.setReminderDinnerHour(context,18);
            SharedPrefs.INSTANCE.setReminderDinnerMinute(context,30);
            NotificationScheduler.INSTANCE.setReminder(context, AlarmReceiverDinner.class, SharedPrefs.INSTANCE.getReminderDinnerHour(context),SharedPrefs.INSTANCE.getReminderDinnerMinute(context),1013);

        }else if(SharedPrefs.INSTANCE.getReminderStatus(getActivity()) && SharedPrefs.INSTANCE.hasUserSetCustomAlarms(context)){
            NotificationScheduler.INSTANCE.setReminder(context, AlarmReceiverBreakfast.class, SharedPrefs.INSTANCE.getReminderBreakfastHour(context),SharedPrefs.INSTANCE.getReminderBreakfastMinute(context),1011);
            NotificationScheduler.INSTANCE.setReminder(context, AlarmReceiverLunch.class, SharedPrefs.INSTANCE.getReminderLunchHour(context),SharedPrefs.INSTANCE.getReminderLunchMinute(context),1012);
            NotificationScheduler.INSTANCE.setReminder(context, AlarmReceiverDinner.class, SharedPrefs.INSTANCE.getReminderDinnerHour(context),SharedPrefs.INSTANCE.getReminderDinnerMinute(context),1013);

        }else{
            // Reached whenever the reminder status is false, whether or not custom times exist.
            NotificationScheduler.INSTANCE.cancelReminder(context, AlarmReceiverBreakfast.class ,1011);
            NotificationScheduler.INSTANCE.cancelReminder(context, AlarmReceiverLunch.class ,1012);
            NotificationScheduler.INSTANCE.cancelReminder(context, AlarmReceiverDinner.class ,1013);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Returns the view without a background when detached, since getColor needs a context.
        if(getContext() == null)
            return v;

        assert v != null;
        v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs as the view goes away, so alarms reflect the last checkbox state and any times
        // chosen while the screen was open.
        setAlarmStatus(getActivity());
    }
}
