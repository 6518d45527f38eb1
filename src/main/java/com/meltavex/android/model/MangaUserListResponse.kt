/*
 * Wraps a MangaUserListResult under a single data field.
 */
package com.meltavex.android.model

data class MangaUserListResponse(
    val data: MangaUserListResult,
)
