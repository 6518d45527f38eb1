/*
 * Socket listener that forwards each event's arguments to connectSocketAndCreateIfNeeded8 in a
 * coroutine on the process-wide lifecycle scope.
 */
package com.meltavex.android

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.socket.emitter.Emitter
import kotlinx.coroutines.launch

/* synthetic */ class AppCompanionExternalSyntheticLambda9 : Emitter.Listener {
    override fun call(vararg args: Any?) {
        ProcessLifecycleOwner.get().lifecycleScope.launch { connectSocketAndCreateIfNeeded8(args) }
    }
}
