package com.meltavex.android.data.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * PendingIntents of the local notifications (poll reminder). They open the app's own post link,
 * which MainActivity.handleIntent routes to PostDetailsActivity.intentFullLoad.
 */
object NotificationHandler {

    fun openPostDetailsActivity(context: Context, postId: Long): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/post/$postId"))
            .setPackage(context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
