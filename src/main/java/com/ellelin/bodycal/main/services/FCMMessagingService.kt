/*
 * Turns incoming Firebase messages that carry a notification payload into a system notification
 * showing its title and body. Null and data-only messages are skipped; createNotification then
 * picks a builder by OS version and posts the result under one fixed ID.
 */
package com.ellelin.bodycal.main.services

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ellelin.bodycal.R

class FCMMessagingService : FirebaseMessagingService() {

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        remoteMessage?.let {
            remoteMessage.notification?.let {
                createNotification(remoteMessage.notification)
            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun createNotification(notification: RemoteMessage.Notification) {
        val context = baseContext
        // On Android O and later the builder needs a channel ID, read here from the
        // default_channel string resource; older versions use the channel-less constructor.
        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, context.resources.getString(R.string.default_channel))
        } else {
            Notification.Builder(context)
        }
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notification.title)
                .setContentText(notification.body)

        val mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Because the ID never changes, each new message notification replaces the previous one
        // instead of stacking.
        mNotificationManager.notify(MESSAGE_NOTIFICATION_ID, notificationBuilder.build())
    }

    companion object {
        val MESSAGE_NOTIFICATION_ID = 435345
    }
}
