/*
 * Flow that filters a Boolean source down to its true values by wrapping each downstream collector
 * in a DialogsFragmentOnViewCreatedFilterCollector when collection starts.
 */
package com.meltavex.android.ui.message

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DialogsFragmentOnViewCreatedFilterFlow(
    private val source: Flow<Boolean>
): Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(DialogsFragmentOnViewCreatedFilterCollector<Boolean>(collector))
    }

}
