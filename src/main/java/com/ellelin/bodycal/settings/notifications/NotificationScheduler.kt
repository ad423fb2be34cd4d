package com.ellelin.bodycal.settings.notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.support.v4.app.NotificationCompat
import android.support.v4.app.TaskStackBuilder

import com.ellelin.bodycal.R

import java.util.Calendar

/**
 * Schedules, cancels and posts the daily meal reminders. setReminder first calls cancelReminder
 * and then re-enables the receiver class before setting a repeating alarm. When that alarm fires,
 * the receiver calls showNotification. The caller's request code ties together the alarm
 * PendingIntent, the content PendingIntent, the notification id and the delete intent, so
 * cancelling or replacing a reminder needs the same class and code. The delete intent sends
 * dismissals to NotificationBroadcastReceiver.
 */
object NotificationScheduler {
    /**
     * Channel id given to every notification built here.
     */
    private var CHANNEL_ID = "tracking_notification";

    fun setReminder(context: Context, cls: Class<*>, hour: Int, min: Int, requestCode: Int) {
        val calendar = Calendar.getInstance()
        val alarmCalendar = Calendar.getInstance()
        // Starts from today's date with the given time. For example, hour 8 and minute 0 checked
        // at 14:30 is already past, so the date step below moves it to 08:00 tomorrow.
        alarmCalendar.set(Calendar.HOUR_OF_DAY, hour)
        alarmCalendar.set(Calendar.MINUTE, min)
        alarmCalendar.set(Calendar.SECOND, 0)

        // cancel already scheduled reminders
        cancelReminder(context, cls, requestCode)

        if (alarmCalendar.before(calendar))
            alarmCalendar.add(Calendar.DATE, 1)

        // Enable a receiver

        val receiver = ComponentName(context, cls)
        // Must come after cancelReminder, which disables this same component; in the other order
        // the receiver would stay disabled and miss boot broadcasts.
        context.packageManager.setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        val intent1 = Intent(context, cls)

        // Same component and request code as in cancelReminder, so the two PendingIntents match
        // and later cancels find this alarm.
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Repeats once a day from the first trigger; inexact timing lets the system shift
        // delivery.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                alarmCalendar.timeInMillis,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Disabling the receiver also stops it from getting boot broadcasts, so the reminder is not
     * set again after a restart.
     */
    fun cancelReminder(context: Context, cls: Class<*>, requestCode: Int) {
        // Disable a receiver
        val receiver = ComponentName(context, cls)
        context.packageManager.setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP)

        val intent1 = Intent(context, cls)
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(pendingIntent)
        // Cancels the PendingIntent itself, so it is gone even if the alarm was never registered.
        pendingIntent.cancel()
    }

    fun showNotification(context: Context, cls: Class<*>, title: String, content: String, requestCode: Int) {
        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationIntent = Intent(context, cls)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val stackBuilder = TaskStackBuilder.create(context)
        // Builds the back stack from the parent declared for cls, so leaving the opened activity
        // returns through its parents.
        stackBuilder.addParentStack(cls)
        stackBuilder.addNextIntent(notificationIntent);
        // Using requestCode here keeps each meal's tap intent separate.
        val resultPendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        // Auto-cancel removes the notification when it is tapped; the delete intent covers swipe
        // dismissal.
        val notification = builder.setContentTitle(title)
                .setContentText(content).setAutoCancel(true)
                .setSound(alarmSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(false)
                .setDeleteIntent(getDeleteIntent(context, requestCode))
                .setContentIntent(resultPendingIntent)
                .build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again with the same id replaces the previous notification for that meal.
        notificationManager.notify(requestCode, notification);
    }

    /**
     * FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this code, so the new extra always
     * holds the current id.
     */
    private fun getDeleteIntent(context: Context, notificationId: Int): PendingIntent {
        val intent = Intent(context, NotificationBroadcastReceiver::class.java)
        intent.putExtra("notification_id", notificationId)
        intent.action = "notification_cancelled"
        // One request code per notification, so each keeps its own delete intent.
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }
}
