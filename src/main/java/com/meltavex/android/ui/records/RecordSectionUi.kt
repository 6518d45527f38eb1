/*
 * Sealed set of list entries for record sections: an anime entry wrapping WatchedList, a manga
 * entry wrapping MangaRecordItem, and a titled header, each carrying a Long id.
 */
package com.meltavex.android.ui.records

import com.meltavex.android.model.MangaRecordItem
import com.meltavex.android.model.WatchedList

sealed class RecordSectionUi {

    abstract val id: Long

    data class AnimeItem(
        override val id: Long,
        val data: WatchedList,
    ) : RecordSectionUi()

    data class MangaItem(
        override val id:Long, val data:MangaRecordItem
    ): RecordSectionUi()

    data class HeaderItem(
        override val id: Long,
        val title: String,
    ) : RecordSectionUi()
}
