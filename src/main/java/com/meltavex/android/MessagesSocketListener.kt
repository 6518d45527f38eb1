/*
 * Socket listener for message events that passes the arguments, ConversationDao and
 * PreferenceHelper to onMessagesEvent. The call runs inside a coroutine on the process lifecycle
 * scope, so the socket thread returns immediately.
 */
package com.meltavex.android

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.meltavex.android.data.database.ConversationDao
import com.meltavex.android.data.preference.PreferenceHelper
import io.socket.emitter.Emitter
import kotlinx.coroutines.launch

/* synthetic */ class MessagesSocketListener(
    private val dao: ConversationDao,
    private val helper: PreferenceHelper
) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        ProcessLifecycleOwner.get().lifecycleScope.launch { onMessagesEvent(args,dao,helper) }
    }
}
