package com.meltavex.android.model

/**
 * Pairs paging metadata with one page's list of manga items.
 */
data class MangaPagingResult(
    val meta: MangaPagingMeta,
    val data: List<MangaPagingItem>
)
