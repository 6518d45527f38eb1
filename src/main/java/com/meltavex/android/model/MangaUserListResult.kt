/*
 * Groups manga items into six separate lists: favorites plus five reading statuses.
 */
package com.meltavex.android.model

data class MangaUserListResult(
    val favorites: List<MangaPagingItem>,
    val completed: List<MangaPagingItem>,
    val reading: List<MangaPagingItem>,
    val plan_to_read: List<MangaPagingItem>,
    val on_hold: List<MangaPagingItem>,
    val dropped: List<MangaPagingItem>
)
