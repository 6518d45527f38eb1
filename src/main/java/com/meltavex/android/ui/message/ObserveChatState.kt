/*
 * Launches two coroutines in the receiver scope without waiting for them: one observes chat
 * messages, and the other passes each disconnection event to the fragment, routing flow errors to
 * ChatFragmentUserDisconnectedCatch.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

suspend fun CoroutineScope.observeChatState(fragment: ChatFragment) {
    launch { fragment.observeChatMessages() }
    launch {
        App.userDisconnectedFlow
            .onEach { fragment.onUserDisconnected(it) }
            .catch(ChatFragmentUserDisconnectedCatch())
            .collect()
    }
}
