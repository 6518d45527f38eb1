/*
 * Loads news items page by page from a JSON endpoint for Jetpack Paging, one HTTP request per page
 * number. load takes the page number from the key, fetches and decodes the response on the IO
 * context, and returns a page whose next key is one higher until a short page arrives.
 */
package com.meltavex.android.ui.news

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.meltavex.android.Constants
import com.meltavex.android.model.news.NewsModel
import com.meltavex.android.model.news.NewsResponse
import com.meltavex.android.network.GET
import com.meltavex.android.network.await
import com.meltavex.android.util.lang.withIOContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.OkHttpClient

class NewsPagingSource(
    val client: OkHttpClient,
    val json: Json,
) : PagingSource<Int, NewsModel>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, NewsModel> {
        return try {
            // The first load and every refresh have no key, so they start at page 1.
            val nextPageNumber = params.key ?: STARTING_PAGE_INDEX
            val res = withIOContext {
                val response = client.newCall(
                    GET("${Constants.baseUrl}anime-social/api/news?_page_number=$nextPageNumber&tag_type=all")
                ).await()

                // A missing body throws here, and the catch below turns that into an error result.
                val responseDao = json.decodeFromString<NewsResponse>(response.body!!.string())
                responseDao.data
            }
            LoadResult.Page(
                data = res.data,
                prevKey = null,
                nextKey = if (res.meta.count < res.meta.records_per_page) null else nextPageNumber + 1,
            )
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
            // The exception is returned as an error result instead of propagating, so the UI can
            // show it and retry.
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, NewsModel>): Int? {
        // A null key makes every refresh start again from page 1 instead of near the visible
        // items.
        return null
    }

    companion object {
        const val STARTING_PAGE_INDEX = 1
    }
}
