/*
 * Exposes paged hashtag search results that are cached in viewModelScope so they survive
 * configuration changes.
 */
package com.meltavex.android.ui.search.hashtag

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.model.post.HashTag
import kotlinx.coroutines.flow.Flow

class HashtagViewModel(val service: PostEndPoint) : ViewModel() {

    public var requestHasBeenSend: Boolean = false
    public var query = ""

    /**
     * Each new source reads query as it is at that moment. A change to query applies only when the
     * pager creates a new source, such as after a refresh.
     */
    val paging: Flow<PagingData<HashTag>> = Pager(PagingConfig(pageSize = 25, prefetchDistance = 25)) {
        HashtagPagingSource(service, query)
    }.flow
            .cachedIn(viewModelScope)

}
