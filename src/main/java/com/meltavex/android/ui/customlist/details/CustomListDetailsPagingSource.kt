/*
 * Turns a page-number fetch function into a Paging source: keys start at 1, the previous key is
 * one less down to page 1, and a page shorter than pageSize ends loading. Failures are logged and
 * returned as load errors.
 */
package com.meltavex.android.ui.customlist.details

import androidx.paging.PagingSource
import androidx.paging.PagingState
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * Pages of a list's titles, 1-based; [fetch] loads one page and a short page ends the list.
 */
class CustomListDetailsPagingSource<T : Any>(
    private val pageSize: Int,
    private val fetch: suspend (page: Int) -> List<T>,
) : PagingSource<Int, T>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> = try {
        val page = params.key ?: 1
        val items = fetch(page)
        LoadResult.Page(
            data = items,
            prevKey = if (page == 1) null else page - 1,
            nextKey = if (items.size < pageSize) null else page + 1,
        )
    } catch (e: Exception) {
        logcat(LogPriority.ERROR) { e.asLog() }
        LoadResult.Error(e)
    }

    /**
     * Returning null means every refresh restarts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, T>): Int? = null
}
