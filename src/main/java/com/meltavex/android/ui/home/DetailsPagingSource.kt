/*
 * Loads pages of Series for the Paging library from a URL whose text after "json=" is a JSON
 * query. Each load adds _limit and _offset to that query, fetches it with OkHttp on the IO
 * dispatcher and unwraps the list from the response container. Offsets are kept per page key.
 */
package com.meltavex.android.ui.home

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.set
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.Constants
import com.meltavex.android.model.container.Container
import com.meltavex.android.model.container.Data
import com.meltavex.android.model.media.Series
import com.meltavex.android.network.GET
import com.meltavex.android.network.await

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import java.util.concurrent.ConcurrentHashMap

import uy.kohesive.injekt.injectLazy

class DetailsPagingSource(
    val client: OkHttpClient,
    val url: String
) : PagingSource<Int, Series>() {

    val gson by injectLazy<Gson>()

    // Start offset of each page, recorded once the page before it has loaded.
    private val pageOffsets = ConcurrentHashMap<Int, Int>()

    companion object {}

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Series> {
        return try {
            // A null key means the first load; later pages without a recorded offset fall back to
            // (page - 1) * loadSize, so page 3 with loadSize 20 starts at 40.
            val page = params.key ?: 1

            // page keys start at 1
            val offset = if (page == 1) 0 else pageOffsets[page] ?: (page - 1) * params.loadSize

            // the part after "json=" is a JSON object that gets the paging fields added
            val end = url.substringAfter("json=")
            val requestUrl = "${Constants.baseUrl}anime/public${url.substringBefore(end)}"
            val json = gson.fromJson<JsonObject>(end)
            // _offset continues where the previous page ended and _limit is the requested loadSize.
            json["_limit"] = params.loadSize
            json["_offset"] = offset

            val request = GET("$requestUrl$json")

            withContext(Dispatchers.IO) {
                val response = client.newCall(request).await()
                val data = gson.fromJson<Container<Data<List<Series>>>>(response.body!!.string()).response!!.data!!
                // With offset 40 and 15 items returned, the next page starts at 55.
                pageOffsets[page + 1] = offset + data.size
                // A short or empty page ends paging.
                val nextPage = if (data.isEmpty() || data.size < params.loadSize) null else page + 1
                val prevPage = if (page == 1) null else page - 1
                LoadResult.Page(data = data, prevKey = prevPage, nextKey = nextPage)
            }
        } catch (ex: Exception) {
            // Network, parsing and missing-field failures become an error result.
            LoadResult.Error(ex)
        }
    }

    /**
     * Null makes a refresh restart from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Series>): Int? = null
}
