/*
 * Acts as the catch step for the disconnected-user flow. It logs the upstream error at ERROR
 * priority, tagged by the collector, and logs an empty message when the error is null.
 */
package com.meltavex.android.ui.message

import kotlinx.coroutines.flow.FlowCollector

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class ChatFragmentUserDisconnectedCatch : suspend (FlowCollector<Long>, Throwable?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Long>, e: Throwable?) {
        collector.logcat(LogPriority.ERROR) { e?.asLog().orEmpty() }
    }
}
