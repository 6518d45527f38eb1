/*
 * Feeds user search results for a fixed query to the Paging library, fetching one numbered page
 * per load call and turning any thrown exception into an error result.
 */
package com.meltavex.android.ui.search.account

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.meltavex.android.api.endpoint.FollowEndPoint
import com.meltavex.android.model.follow.SearchUserItem

class AccountPagingSource(
    private val networkService: FollowEndPoint,
    val query: String
) : PagingSource<Int, SearchUserItem>() {
    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, SearchUserItem> {
        try {
            val page = params.key ?: STARTING_PAGE_INDEX
            val response = networkService.getUsers(query, page, params.loadSize)
            val repos = response.data.data
            // A short page ends paging: with a loadSize of 20, a reply of 13 users gives a null
            // next key, while 20 users ask for page + 1.
            val nextKey = if (repos.size < params.loadSize) null else page + 1
            val prevKey = if (page == STARTING_PAGE_INDEX) null else page - 1
            return LoadResult.Page(repos, prevKey, nextKey)
        } catch (exception: Exception) {
            return LoadResult.Error(exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, SearchUserItem>): Int? {
        // With no refresh key, load falls back to page 1, so a refresh restarts from the first
        // page.
        return null
    }

    companion object {
        const val STARTING_PAGE_INDEX = 1
    }
}
