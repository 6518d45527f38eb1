/*
 * Loads hashtag search results for one fixed query from PostEndPoint as a single page. The key
 * defaults to STARTING_PAGE_INDEX, and an empty query returns an empty page without a network
 * call. Both keys are null, so loading stops after the first page, and any exception becomes
 * LoadResult.Error.
 */
package com.meltavex.android.ui.search.hashtag

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.model.post.HashTag

class HashtagPagingSource(
    private val networkService: PostEndPoint,
    val query: String,
) : PagingSource<Int, HashTag>() {

    companion object {
        const val STARTING_PAGE_INDEX = 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, HashTag>  = try {
        val position = params.key ?: STARTING_PAGE_INDEX
        val loadSize = params.loadSize

        if (query.isEmpty())
            return LoadResult.Page(
                data = listOf(),
                prevKey = null, // Only paging forward.
                nextKey = null
            )

        val response = networkService.getHashtags(query,position,loadSize)
        val repos = response.data.data

        LoadResult.Page(
            data = repos,
            prevKey = null, // Only paging forward.
            nextKey = null
        )
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    /**
     * Returning null makes a refresh start again from STARTING_PAGE_INDEX.
     */
    override fun getRefreshKey(state: PagingState<Int, HashTag>): Int? {
        return null
    }
}
