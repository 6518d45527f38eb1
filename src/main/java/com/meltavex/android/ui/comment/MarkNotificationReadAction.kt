/*
 * Marks the view model's notification as read, first on the server through NotificationEndpoint,
 * then in the local AppDatabase, and sets notificationRequestHasBeenSent only after both steps
 * succeed.
 */
package com.meltavex.android.ui.comment

import android.content.Context

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.data.database.AppDatabase

import kotlinx.coroutines.CoroutineScope

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.Injekt

internal class MarkNotificationReadAction(
    private val context: Context,
    private val viewModel: ReplyPostViewModel
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val service = RetroFactory.getInstance(context).createService(NotificationEndpoint::class.java)
            service.updateReadStatus(
                viewModel.notificationId,
                "read"
            )
            val db = Injekt.getInstance<AppDatabase>(NotificationDatabaseTypeRef().type)
            db.notification.updateReadStatus(viewModel.notificationId, "read")
            viewModel.notificationRequestHasBeenSent = true
        } catch (error: Exception) {
            scope.logcat(LogPriority.ERROR) {
                error.asLog()
            }
        }
    }
}
