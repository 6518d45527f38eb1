/*
 * Pairs one page of MeltavexEvent records with its MeltavexEventsMeta paging details.
 */
package com.meltavex.android.model

data class MeltavexEventsResult(
    val data: List<MeltavexEvent>,
    val meta: MeltavexEventsMeta
)
