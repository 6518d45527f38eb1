/*
 * Loads one user's custom lists page by page for Paging, starting at page 1 when there is no key.
 * The previous key is one page back, or none on page 1. The next key is one page on, unless the
 * server's count is below records_per_page: for example, count 7 with 20 per page ends paging. Any
 * exception is logged and returned as a load error.
 */
package com.meltavex.android.ui.profile.people.customlist

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.meltavex.android.api.endpoint.CustomListEndPoint
import com.meltavex.android.model.media.CustomList
import com.meltavex.android.model.toCustomListItems
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * Pages through one user's custom lists; keys are page numbers from 1. A page shorter than the
 * server's records_per_page is the last.
 */
class UserCustomListPagingSource(
    private val service: CustomListEndPoint,
    private val userId: Long
) : PagingSource<Int, CustomList>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CustomList> {
        return try {
            val page = params.key ?: 1
            val response = service.getUserCustomLists(userId, page)
            val meta = response.data.meta
            LoadResult.Page(
                data = response.toCustomListItems(),
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (meta.count < meta.records_per_page) null else page + 1
            )
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
            LoadResult.Error(e)
        }
    }

    /**
     * A null refresh key makes every refresh start again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, CustomList>): Int? = null
}
