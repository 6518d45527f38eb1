/*
 * Context extensions fetch the system NotificationManager and create notifications on a given
 * channel. notification() builds whatever notificationBuilder returns, so both share the same
 * defaults.
 */
package com.meltavex.android.data.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.meltavex.android.R

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

fun Context.notification(
    channelId: String,
    block: (NotificationCompat.Builder.() -> Unit)?
): Notification = notificationBuilder(channelId, block).build()

fun Context.notificationBuilder(
    channelId: String,
    block: (NotificationCompat.Builder.() -> Unit)? = null
): NotificationCompat.Builder = NotificationCompat.Builder(this, channelId).apply {

    // The colour is set before block runs, so callers can override it.
    color = ContextCompat.getColor(this@notificationBuilder, R.color.colorPrimary)

    block?.invoke(this)
}
