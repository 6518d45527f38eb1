/*
 * Wraps an upstream flow so that each collection, through QuerySubmittedCollector, receives only
 * submitted-query events.
 */
package com.meltavex.android.ui.character

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class QuerySubmittedFlow<T>(private val upstream: Flow<T>) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) = upstream.collect(QuerySubmittedCollector(collector))
}
