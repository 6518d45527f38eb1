/*
 * Pairs one section header with a mutable list of the anime entries under it.
 */
package com.meltavex.android.ui.records

data class WatchListSection(
    val headerItem: RecordSectionUi.HeaderItem,
    val data: MutableList<RecordSectionUi.AnimeItem>,
)
