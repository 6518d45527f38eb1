/*
 * When a broadcast carrying a post id arrives, removes that id from the stored set of poll
 * notification ids and posts an auto-cancelling notification that opens the post's details. It
 * builds on the "post_channel" channel through notificationBuilder, and if the context, builder,
 * intent or id is missing, the call ends with nothing shown.
 */
package com.meltavex.android.ui.post.create

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import uy.kohesive.injekt.injectLazy

import com.meltavex.android.R
import com.meltavex.android.data.notification.NotificationHandler
import com.meltavex.android.data.notification.getNotificationManager
import com.meltavex.android.data.notification.notificationBuilder
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.util.perfence.minusAssign

import logcat.LogPriority
import logcat.logcat

class PollReminderBroadcast: BroadcastReceiver() {
    /**
     * Resolved on first access through Injekt, so the preference store is only looked up when an
     * intent with a valid id arrives.
     */
    val prefs: PreferenceHelper by injectLazy()
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null)
            return
        val mBuilder =
            notificationBuilder(
                context,
                "post_channel"
            ) ?: return
        logcat(
            LogPriority.DEBUG
        ) { "PollReminderBroadcast" }
        intent?.let { intent ->
            val postId = intent.getLongExtra("id", -1L)
            // getLongExtra returns the -1 default when the "id" extra is absent, so a real post id
            // of -1 would also be skipped here.
            if (postId == -1L)
                return
            if (prefs.pollsNotificationIds().get().contains(postId.toString()))
                prefs.pollsNotificationIds() -= postId.toString()


            logcat(
                LogPriority.DEBUG
            ) { "PollReminderBroadcast postId=$postId" }
            mBuilder.setContentTitle("تم انتهاء الاستطلاع , اضغط لمشاهدة النتائج")
            mBuilder.setSmallIcon(R.drawable.ic_stat_name)
            mBuilder.setOngoing(false)
            mBuilder.setAutoCancel(true)
            mBuilder.setContentIntent(
                NotificationHandler.openPostDetailsActivity(
                    context,
                    postId
                )
            )
            mBuilder.priority = 2
            // Every reminder uses the fixed id 5, so a new one replaces any poll reminder still
            // showing instead of stacking beside it.
            context.getNotificationManager()
                .notify(5, mBuilder.build())
        }


    }


}
