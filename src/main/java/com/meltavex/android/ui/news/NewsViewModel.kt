/*
 * Gives the UI one news paging flow per view model, built on first request and cached in the view
 * model scope.
 */
package com.meltavex.android.ui.news

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.meltavex.android.model.news.NewsModel
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import uy.kohesive.injekt.injectLazy

class NewsViewModel(val client: OkHttpClient) : ViewModel() {

    private val json: Json by injectLazy()
    private var currentResponseFlow: Flow<PagingData<NewsModel>>? = null

    fun getNewsList(): Flow<PagingData<NewsModel>> {
        val lastResponse = currentResponseFlow
        // Later calls return the same flow, so collectors share the pages already loaded.
        if (lastResponse != null) return lastResponse

        val newResult: Flow<PagingData<NewsModel>> =
            Pager(
                PagingConfig(pageSize = 25, prefetchDistance = 25),
                pagingSourceFactory = { NewsPagingSource(client, json) },
            ).flow
                .cachedIn(viewModelScope)

        currentResponseFlow = newResult
        return newResult
    }
}
