/*
 * Shows and updates a single post-submission notification on the post channel, always under one
 * fixed id, so each new stage replaces the previous one. All three stage methods edit one shared
 * builder, post it through show and return it. Settings from an earlier stage stay unless a later
 * stage overwrites them. dismiss removes the notification by that same id.
 */
package com.meltavex.android.data.post

import android.content.Context
import androidx.core.app.NotificationCompat
import com.meltavex.android.R
import com.meltavex.android.data.notification.getNotificationManager
import com.meltavex.android.data.notification.notificationBuilder

/**
 * Delegate class to create notification content for post submission.
 * */
class CreatePostNotifier(private val context: Context) {

    /**
     * Created once per instance and shared by every stage method, so PRIORITY_MAX set on
     * completion stays for any later stage shown by this instance.
     */
    private val notificationBuilder = context.notificationBuilder(CHANNEL_ID_POST)

    private fun show(builder: NotificationCompat.Builder) {
        context.getNotificationManager().notify(NOTIFICATION_ID, builder.build())
    }

    fun dismiss() {
        context.getNotificationManager().cancel(NOTIFICATION_ID)
    }

    fun onCreatePostCompleted(title: String? = null): NotificationCompat.Builder {
        val notif = notificationBuilder
        notif.setContentTitle(title)
        notif.setContentText(null)
        notif.setSmallIcon(R.drawable.ic_refresh_white_24dp)
        notif.setOngoing(false)
        notif.priority = NotificationCompat.PRIORITY_MAX
        show(notificationBuilder)
        return notificationBuilder
    }

    fun onCreatePostFailed(title: String? = null, content: String? = null): NotificationCompat.Builder {
        val notif = notificationBuilder
        notif.setContentTitle(title)
        // With null content the previous text is kept; after onCreatePostStarted that text is
        // null, so the failure shows only its title.
        if (content != null) notif.setContentText(content)
        notif.setOngoing(false)
        notif.setSmallIcon(android.R.drawable.stat_sys_warning)
        show(notificationBuilder)
        return notificationBuilder
    }

    fun onCreatePostStarted(title: String? = null): NotificationCompat.Builder {
        val notif = notificationBuilder
        notif.setContentTitle(title)
        notif.setContentText(null)
        notif.setSmallIcon(R.drawable.ic_refresh_white_24dp)
        // Ongoing keeps the in-progress notification from being swiped away until completion or
        // failure sets it back to false.
        notif.setOngoing(true)
        show(notificationBuilder)
        return notificationBuilder
    }

    companion object {
        private const val CHANNEL_ID_POST = "post_channel"
        private const val NOTIFICATION_ID = 4
    }
}
