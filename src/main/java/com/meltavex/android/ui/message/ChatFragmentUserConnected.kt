/*
 * Suspends while collecting the app-wide connected-user flow. When an emitted id matches the chat
 * recipient, it sets drawOnline and redraws the avatar. An upstream error is logged and ends
 * collection.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.App

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

internal suspend fun ChatFragment.observeUserConnected(scope: CoroutineScope) {
    App.userConnectedFlow
        .onEach {
            // Every emitted id is logged, tagged by the given scope.
            scope.logcat { it.toString() }
            // Ids of other users are only logged.
            if (it == viewModel.recipientId) {
                drawOnline = true
                avatar?.invalidate()
            }
        }
        .catch { e ->
            logcat(LogPriority.ERROR) { e.asLog() }
        }
        .collect()
}
