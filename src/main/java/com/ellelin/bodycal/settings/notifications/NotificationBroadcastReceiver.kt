/*
 * Dismisses a notification when its delete intent fires. Only the "notification_cancelled" action
 * built by NotificationScheduler.getDeleteIntent is acted on, and the notification id is read from
 * that intent's extra.
 */
package com.ellelin.bodycal.settings.notifications

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationBroadcastReceiver : BroadcastReceiver() {
    companion object {
        val LOG_TAG = NotificationBroadcastReceiver::class.java.simpleName
    }

    override fun onReceive(context: Context?, intent: Intent) {
        if (intent.action == "notification_cancelled") {
            // getInt gives 0 when the extra is missing.
            val notificationId = intent.extras.getInt("notification_id")
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationId);
        }
    }
}
