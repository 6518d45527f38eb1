/*
 * Posts one system notification per list item, all under the caller's title; an empty list posts
 * none.
 */
package com.meltavex.android

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.meltavex.android.data.notification.Notifications
import com.meltavex.android.data.notification.getNotificationManager
import com.meltavex.android.data.notification.notificationBuilder

/**
 * Shows the in-app pushes of the realtime socket on the push channel. A tap opens the item's link.
 */
object InternalPushNotifications {

    fun notifyForChat(context: Context, title: String, list: NotificationModelList) {
        list.notifications.forEach { item ->
            val open = Intent(Intent.ACTION_VIEW, Uri.parse(item.uri)).setPackage(context.packageName)
            val notification = context.notificationBuilder(Notifications.CHANNEL_PUSH_NOTIFICATION) {
                setSmallIcon(R.drawable.ic_stat_name)
                setContentTitle(title)
                setContentText(item.text)
                setAutoCancel(true)
                // Request code 0 is shared, but intents with different uris are distinct
                // PendingIntents, so each tap keeps its own link.
                setContentIntent(
                    PendingIntent.getActivity(
                        context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }.build()
            // The notification id is item.id truncated to Int, so items whose ids share their low
            // 32 bits, e.g. 1 and 4294967297, replace each other.
            getNotificationManager(context).notify(item.id.toInt(), notification)
        }
    }
}
