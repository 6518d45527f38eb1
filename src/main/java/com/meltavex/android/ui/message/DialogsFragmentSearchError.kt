/*
 * Flow error handler that logs the throwable at ERROR priority, or an empty message when it is
 * null.
 */
package com.meltavex.android.ui.message

import kotlinx.coroutines.flow.FlowCollector
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

internal suspend fun FlowCollector<Long>.searchError(e: Throwable?) = logcat(LogPriority.ERROR) { e?.asLog().orEmpty() }
