/*
 * Exposes a cached paging flow of character search results and records recent searches. The Pager
 * builds a new paging source from the current query each time the data is invalidated, so query
 * must be set before the flow is collected or refreshed. addToRecent writes a RecentSearch row on
 * the view model scope and logs failures instead of throwing them.
 */
package com.meltavex.android.ui.search.character

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.model.database.RecentSearch

import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.injectLazy

class CharacterSearchViewModel(application: Application) : AndroidViewModel(application) {
    private val service = RetroFactory.getInstance(application).createService(SeriesEndpoint::class.java)
    var query = ""
    var requestHasBeenSend = false
    /**
     * Resolved through Injekt on first use, so the database is only looked up when addToRecent
     * runs.
     */
    private val db: AppDatabase by injectLazy()
    // The paging source computes offsets as page * loadSize, so the first load must use the page size too
    val paging = Pager(
        PagingConfig(pageSize = 30, prefetchDistance = 30, initialLoadSize = 30)
    ) {
        // The query is read when the source is created, so assigning a new query takes effect only
        // after the next refresh.
        CharacterSearchPagingSource(
            service, query
        )
    }.flow.cachedIn(viewModelScope)

    fun addToRecent(id: Long, title: String) {
        viewModelScope.launch {
            try {
                // Database errors are caught and logged here, so a failed write never cancels
                // viewModelScope or reaches the UI.
                db.recentSearch.insertOrUpdate(
                    RecentSearch(
                        id,
                        title,
                        1,
                        false,
                        false
                    )
                )
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }
}
