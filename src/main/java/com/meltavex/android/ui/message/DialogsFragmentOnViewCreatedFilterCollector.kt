/*
 * Collector wrapper that passes only true values to the downstream collector and drops every false
 * emission.
 */
package com.meltavex.android.ui.message

import kotlinx.coroutines.flow.FlowCollector

class DialogsFragmentOnViewCreatedFilterCollector<T>(
    private val collector: FlowCollector<Boolean>
): FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) collector.emit(value)
    }

}
