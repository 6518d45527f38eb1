/*
 * Handles a socket event by logging it and then posting the raw arguments to the main thread,
 * where case 0 of the runnable parses the online user ids.
 */
package com.meltavex.android

import com.meltavex.android.util.AndroidUtilities
import io.socket.emitter.Emitter
import logcat.LogPriority
import logcat.logcat

/* synthetic */ class AppCompanionExternalSyntheticLambda10 : Emitter.Listener {
    override fun call(vararg args: Any?) {
        App.Companion.logcat(LogPriority.DEBUG) { "onlineUsers_List" }
        AndroidUtilities.runOnUIThread(AppCompanionExternalSyntheticLambda11(args, 0))
    }
}
