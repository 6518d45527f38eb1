/*
 * Socket listener whose only work is writing a debug line announcing the connection.
 */
package com.meltavex.android

import io.socket.emitter.Emitter
import logcat.LogPriority
import logcat.logcat

/* synthetic */ class AppCompanionExternalSyntheticLambda3 : Emitter.Listener {
    override fun call(vararg args: Any?) {
        App.Companion.logcat(LogPriority.DEBUG) { "connected to socket" }
    }
}
