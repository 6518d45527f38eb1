/*
 * Acts as the per-item step for the disconnected-user flow. It logs each id and, when the id is
 * the chat recipient's, clears drawOnline and redraws the avatar.
 */
package com.meltavex.android.ui.message

import kotlinx.coroutines.CoroutineScope

import logcat.logcat

class ChatFragmentUserDisconnectedOnEach(
    private val scope: CoroutineScope,
    private val fragment: ChatFragment
) : suspend (Long) -> Unit {
    override suspend fun invoke(it: Long) {
        scope.logcat { it.toString() }
        if (it == fragment.viewModel.recipientId) {
            fragment.drawOnline = false
            // With no avatar view, only the flag changes.
            fragment.avatar?.invalidate()
        }
    }
}
