/*
 * Holds the fixed notification ids and channel ids the app posts under, and registers the three
 * channels. createChannels must run before any notification names one of these channels on Android
 * 8.0 and later.
 */
package com.meltavex.android.data.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.meltavex.android.R

object Notifications {

    const val ID_UPDATER = 1
    const val ID_PROFILE = 2
    const val ID_PLAYER = 3
    const val ID_CREATE_POST = 4
    const val ID_POLL = 5

    const val CHANNEL_COMMON = "common_channel"
    const val CHANNEL_PUSH_NOTIFICATION = "push_channel"
    const val CHANNEL_POST = "post_channel"

    fun createChannels(context: Context) {
        // NotificationChannel exists only from API 26, so older devices skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val channels = listOf(
            NotificationChannel(
                CHANNEL_COMMON,
                context.getString(R.string.channel_common),
                NotificationManager.IMPORTANCE_LOW
            ),
            NotificationChannel(
                CHANNEL_PUSH_NOTIFICATION,
                context.getString(R.string.channel_push),
                NotificationManager.IMPORTANCE_DEFAULT
            ),
            NotificationChannel(
                CHANNEL_POST,
                "Post",
                NotificationManager.IMPORTANCE_HIGH
            ),
        )

        // Re-registering an existing channel id can update its name, but cannot raise its
        // importance there.
        getNotificationManager(context).createNotificationChannels(channels)
    }
}
