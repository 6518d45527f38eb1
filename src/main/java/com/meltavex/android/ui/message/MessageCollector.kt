package com.meltavex.android.ui.message

import com.meltavex.android.model.user.MessageData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stateless singleton shared by every ChatActivity that collects.
 */
internal object MessageCollector : FlowCollector<MessageData> {
    override suspend fun emit(value: MessageData) {
        // Messages are collected only; nothing is done with them here.
    }
}
