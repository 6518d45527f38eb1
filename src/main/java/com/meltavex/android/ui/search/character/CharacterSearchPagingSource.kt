/*
 * Loads pages of characters matching a search query from the series endpoint for the Paging
 * library. Each load turns the page number and load size into an offset and limit JSON filter,
 * marks every returned character as a favourite, and sets the previous and next page keys. An
 * empty or short page ends paging, and any exception is returned as LoadResult.Error.
 */
package com.meltavex.android.ui.search.character

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.github.salomonbrys.kotson.jsonObject
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.model.media.Character

class CharacterSearchPagingSource(
    val service: SeriesEndpoint,
    val query: String
) : PagingSource<Int, Character>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Character> {
        return try {
            val nextPageNumber = params.key ?: STARTING_PAGE_INDEX
            val pageSize = params.loadSize
            val filter = jsonObject(
                "_offset" to nextPageNumber * pageSize,
                "_limit" to pageSize,
                "character_name" to query
            )
            val response = service.animeCharactersFav(filter.toString())
            response.data.forEach { it.fav = true }
            // With pageSize 30, page 2 returning 30 items gives keys 1 and 3, while 12 items gives
            // nextKey null.
            LoadResult.Page(
                data = response.data,
                prevKey = if (nextPageNumber == 0) null else nextPageNumber - 1,
                nextKey = if (response.data.isEmpty() || response.data.size < pageSize) null else nextPageNumber + 1
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Character>): Int? {
        // A null key makes a refresh start again from STARTING_PAGE_INDEX, because load falls back
        // to it when params.key is null.
        return null
    }

    companion object {
        const val STARTING_PAGE_INDEX = 0
    }
}
