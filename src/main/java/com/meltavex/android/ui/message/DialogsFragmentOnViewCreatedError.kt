/*
 * Flow error handler that only prints the throwable's stack trace and emits nothing.
 */
package com.meltavex.android.ui.message

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.onViewCreatedError(
    e: Throwable
) {
    e.printStackTrace()
}
