/*
 * Outer envelope whose data field nests a MangaRecordsContainer, so the records list is reached as
 * data.data.
 */
package com.meltavex.android.model

import kotlinx.serialization.Serializable

@Serializable
data class MangaRecordsResponse(
    val data: MangaRecordsContainer,
)
