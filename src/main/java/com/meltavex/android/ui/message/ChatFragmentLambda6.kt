/*
 * Socket listener for stop-typing events. It reads the first argument as a user id string, logs
 * it, and notifies ChatFragment on the UI thread.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.util.AndroidUtilities

import io.socket.emitter.Emitter

import logcat.LogPriority
import logcat.logcat

class ChatFragmentLambda6(
    @JvmField val fragment: ChatFragment
) : Emitter.Listener {

    override fun call(vararg args: Any?) {
        fragment.logcat(LogPriority.DEBUG) { "stop_typing" }
        // A null or non-string first argument is ignored. A string that is not a decimal number
        // makes toLong throw NumberFormatException.
        val userId = args[0] as? String
        if (userId != null) {
            val id = userId.toLong()
            fragment.logcat(LogPriority.DEBUG) { "id: $id" }
            AndroidUtilities.runOnUIThread { ChatFragment.onUserStopTyping(id, fragment) }
        }
    }
}
