/*
 * Socket listener that passes each event's arguments to connectSocketAndCreateIfNeeded5. The Gson,
 * NotificationDao and PreferenceHelper captured at construction go along with them, inside a new
 * coroutine.
 */
package com.meltavex.android

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.meltavex.android.data.database.NotificationDao
import com.meltavex.android.data.preference.PreferenceHelper
import io.socket.emitter.Emitter
import kotlinx.coroutines.launch

/* synthetic */ class AppCompanionExternalSyntheticLambda6(
    private val gson: Gson,
    private val dao: NotificationDao,
    private val helper: PreferenceHelper
) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        // lifecycleScope dispatches on the main thread, so the coroutine starts on the UI thread
        // while the socket callback returns without waiting for it.
        ProcessLifecycleOwner.get().lifecycleScope.launch  { connectSocketAndCreateIfNeeded5(args,gson,dao,helper) }
    }
}
