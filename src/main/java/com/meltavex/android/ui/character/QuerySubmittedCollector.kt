/*
 * Passes on to the wrapped collector only values that are query-submitted events; text-change
 * events and any other values are dropped.
 */
package com.meltavex.android.ui.character

import kotlinx.coroutines.flow.FlowCollector

import reactivecircus.flowbinding.appcompat.QueryTextEvent

class QuerySubmittedCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        if (value is QueryTextEvent.QuerySubmitted) {
            // The cast only restates the type for the compiler, and the value is forwarded
            // unchanged.
            collector.emit(value as T)
        }
    }
}
