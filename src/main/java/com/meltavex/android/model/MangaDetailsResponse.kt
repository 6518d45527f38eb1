/*
 * Single-field envelope whose non-null data property carries one MangaDetailsResult value.
 */
package com.meltavex.android.model

data class MangaDetailsResponse(
    val data: MangaDetailsResult
)
