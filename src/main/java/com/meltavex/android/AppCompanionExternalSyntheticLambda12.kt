/*
 * Logs the first socket error argument on the main thread. If that argument is missing or is not
 * an Exception, the failure is caught and logged instead.
 */
package com.meltavex.android

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/* synthetic */ class AppCompanionExternalSyntheticLambda12(private val args: Array<*>) : Runnable {
    override fun run() {
        try {val error = args.get(0) as Exception
            App.Companion.logcat(LogPriority.ERROR) { error.toString() }
        }catch (e: Exception){
            App.Companion.logcat(LogPriority.ERROR) { e.asLog() }
        }
    }
}
