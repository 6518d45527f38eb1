/*
 * Shows profile-update progress as one notification on the common channel, under id 2, which
 * differs from the post notifier's id so both can show at once. Each stage sets a title from
 * string resources and an icon on one shared builder, reposts it under that id and returns the
 * builder. dismiss cancels the notification by the same id.
 */
package com.meltavex.android.data.profile

import android.content.Context
import androidx.core.app.NotificationCompat
import com.meltavex.android.R
import com.meltavex.android.data.notification.getNotificationManager
import com.meltavex.android.data.notification.notificationBuilder

/**
 * Delegate class to create notification content for profile updates.
 * */
class UpdateProfileNotifier(private val context: Context) {

    /**
     * Shared by all stage methods, so content text set by a failure is still present if
     * onUpdateProfileStarted or onUpdateProfileSucceed runs later on this instance.
     */
    private val notificationBuilder = context.notificationBuilder(CHANNEL_ID_COMMON)

    private fun show(builder: NotificationCompat.Builder) {
        context.getNotificationManager().notify(NOTIFICATION_ID, builder.build())
    }

    fun dismiss() {
        context.getNotificationManager().cancel(NOTIFICATION_ID)
    }

    fun onUpdateProfileFailed(content: String? = null): NotificationCompat.Builder {
        val notif = notificationBuilder
        notif.setContentTitle(context.getString(R.string.notification_profile_update_failed))
        // With null content, any text already on the shared builder is left in place.
        if (content != null) notif.setContentText(content)
        notif.setSmallIcon(android.R.drawable.stat_sys_warning)
        show(notificationBuilder)
        return notificationBuilder
    }

    fun onUpdateProfileStarted(): NotificationCompat.Builder {
        val notif = notificationBuilder
        notif.setContentTitle(context.getString(R.string.notification_start_profile_update))
        // Replaces the warning icon a previous failure may have set.
        notif.setSmallIcon(R.drawable.ic_refresh_white_24dp)
        show(notificationBuilder)
        return notificationBuilder
    }

    fun onUpdateProfileSucceed(): NotificationCompat.Builder {
        val notif = notificationBuilder
        notif.setContentTitle(context.getString(R.string.notification_profile_update_succeed))
        notif.setSmallIcon(R.drawable.ic_refresh_white_24dp)
        show(notificationBuilder)
        return notificationBuilder
    }

    companion object {
        private const val CHANNEL_ID_COMMON = "common_channel"
        private const val NOTIFICATION_ID = 2
    }
}
