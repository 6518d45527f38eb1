package com.meltavex.android.data.notification

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat

/*
 * The forms in which the notifiers, services and receivers reach the helpers of
 * NotificationExtionsion.kt.
 */

fun Context.getNotificationManager(): NotificationManager = notificationManager

@JvmName("notificationManagerOf")
fun getNotificationManager(context: Context): NotificationManager = context.notificationManager

fun notificationBuilder(context: Context, channelId: String): NotificationCompat.Builder =
    context.notificationBuilder(channelId)
