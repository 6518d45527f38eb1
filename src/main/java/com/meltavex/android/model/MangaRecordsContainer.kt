/*
 * Holds a list of manga record items, serializable with kotlinx.serialization.
 */
package com.meltavex.android.model

import kotlinx.serialization.Serializable

@Serializable
data class MangaRecordsContainer(
    val data: List<MangaRecordItem>,
)
