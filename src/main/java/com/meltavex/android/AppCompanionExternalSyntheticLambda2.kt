/*
 * Socket error listener that logs the arrival of an error. It then posts the raw arguments to the
 * main thread, where the first one is logged as the error.
 */
package com.meltavex.android

import com.meltavex.android.util.AndroidUtilities
import io.socket.emitter.Emitter
import logcat.LogPriority
import logcat.logcat

/* synthetic */ class AppCompanionExternalSyntheticLambda2 : Emitter.Listener {
    override fun call(vararg args: Any?) {
        App.Companion.logcat(LogPriority.DEBUG) { "error to socket" }
        AndroidUtilities.runOnUIThread(AppCompanionExternalSyntheticLambda12(args))
    }
}
