/*
 * Marks the view model's notification as read on the server first, then in the local database, and
 * then sets notificationRequestHasBeenSent. Any failure is logged and swallowed. If the server
 * call throws, the local row and the flag are left unchanged.
 */
package com.meltavex.android.ui.post.details

import android.content.Context
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.data.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.Injekt

internal suspend fun CoroutineScope.markNotificationAsRead(context: Context, model: PostDetailsViewModel) {
    try {
        val endpoint = RetroFactory.getInstance(context).createService(NotificationEndpoint::class.java)
        endpoint.updateReadStatus(model.notificationId, "read")

        val db = Injekt.getInstance<AppDatabase>(NotificationDatabaseTypeReference().type)
        db.notification.updateReadStatus(model.notificationId, "read")

        model.notificationRequestHasBeenSent = true
    } catch (e: Exception) {
        logcat(LogPriority.ERROR) { e.asLog() }
    }
}
