/*
 * Handles the dinner reminder broadcasts. After a boot it registers the daily alarm again at the
 * dinner hour and minute from SharedPrefs. Any other broadcast, the scheduled alarm included,
 * posts the dinner notification.
 */
package com.ellelin.bodycal.settings.alarms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.settings.notifications.NotificationScheduler

class AlarmReceiverDinner : BroadcastReceiver() {
    companion object {
        val LOG_TAG = AlarmReceiverDinner::class.java.simpleName
    }

    override fun onReceive(context: Context?, intent: Intent) {

        if (intent.action != null) {
            if (context != null) {
                // A boot clears registered alarms, so the reminder is set again here; returning
                // stops a notification from being posted at boot.
                if (intent.action!!.equals("android.intent.action.BOOT_COMPLETED", ignoreCase = true)) {
                    NotificationScheduler.setReminder(context, AlarmReceiverDinner::class.java, SharedPrefs.getReminderDinnerHour(context), SharedPrefs.getReminderDinnerMinute(context), 1013)
                    return
                }
            }
        }

        // The scheduled alarm intent carries no action and reaches this line; 1013 is used as both
        // the alarm request code and the notification id.
        NotificationScheduler.showNotification(context!!, MainActivity::class.java, context.getString(R.string.notificaiton_title), context.getString(R.string.notification_dinner), 1013)
    }
}
