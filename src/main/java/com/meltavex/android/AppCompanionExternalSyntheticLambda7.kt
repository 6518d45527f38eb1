/*
 * Socket listener that logs the start of a token refresh and then launches
 * connectSocketAndCreateIfNeeded6 with the captured PreferenceHelper and Gson.
 */
package com.meltavex.android

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.meltavex.android.data.preference.PreferenceHelper
import io.socket.emitter.Emitter
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.logcat

/* synthetic */ class AppCompanionExternalSyntheticLambda7(
    private val helper: PreferenceHelper,
    private val gson: Gson
) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        App.Companion.logcat(LogPriority.DEBUG) { "refreshToken is beginning" }
        // The event arguments are not passed on, and launching lets the suspending refresh run
        // without holding up the socket callback.
        ProcessLifecycleOwner.get().lifecycleScope.launch  { connectSocketAndCreateIfNeeded6(helper,gson) }
    }
}
