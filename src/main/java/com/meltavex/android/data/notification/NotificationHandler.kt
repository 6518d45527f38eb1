package com.meltavex.android.data.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.meltavex.android.ui.post.details.PostDetailsActivity

/**
 * PendingIntents of the local notifications (poll reminder), built like NotificationReceiver's.
 */
object NotificationHandler {

    fun openPostDetailsActivity(context: Context, postId: Long): PendingIntent {
        val intent = PostDetailsActivity.intentFullLoad(context, postId, null)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
