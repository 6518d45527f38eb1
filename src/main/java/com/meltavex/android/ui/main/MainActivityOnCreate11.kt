/*
 * Flow error handler that prints the throwable's stack trace and emits nothing.
 */
package com.meltavex.android.ui.main

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Boolean>.logCollectError(e: Throwable) {
    e.printStackTrace()
}
