/*
 * Pairs one header item with the manga rows listed under it.
 */
package com.meltavex.android.ui.records

data class ReadListSection(
    val headerItem: RecordSectionUi.HeaderItem,
    val data: MutableList<RecordSectionUi.MangaItem>
)
