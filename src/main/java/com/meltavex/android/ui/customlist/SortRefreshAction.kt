package com.meltavex.android.ui.customlist

/**
 * A loaded page of lists: how many rows came, where they start, and whether they replaced the list.
 */
data class SortRefreshAction(
    val count: Int,
    val offset: Int,
    val isRefresh: Boolean,
    val isSearchEndReached: Boolean,
)
