/*
 * Relays a socket event's arguments to ChatFragment, moving the handling from the emitter's thread
 * onto the UI thread.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.util.AndroidUtilities

import io.socket.emitter.Emitter

class ChatFragmentLambda1(
    @JvmField val fragment: ChatFragment
) : Emitter.Listener {

    override fun call(vararg args: Any?) {
        AndroidUtilities.runOnUIThread { ChatFragment.onSocketEvent(fragment, args) }
    }
}
