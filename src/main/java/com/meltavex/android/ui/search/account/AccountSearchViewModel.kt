package com.meltavex.android.ui.search.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.meltavex.android.api.endpoint.FollowEndPoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.model.database.RecentSearch
import com.meltavex.android.model.follow.FollowItem
import com.meltavex.android.model.follow.SearchUserItem
import com.meltavex.android.util.result.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class AccountSearchViewModel(private val service: FollowEndPoint) : ViewModel() {

    private val _followAction = MutableLiveData<Event<Pair<FollowItem, Int>>>()
    val followAction: LiveData<Event<Pair<FollowItem, Int>>>
        get() = _followAction

    private val _unFollowAction = MutableLiveData<Event<Pair<FollowItem, Int>>>()
    val unFollowAction: LiveData<Event<Pair<FollowItem, Int>>>
        get() = _unFollowAction

    /**
     * Resolved through Injekt on first use, so only addToRecent touches it.
     */
    private val db: AppDatabase by injectLazy()

    var query = ""
    var requestHasBeenSend = false

    /**
     * The factory reads query each time a new source is built, so a changed query applies only
     * after a refresh; 25 is both page size and prefetch distance, and cachedIn keeps loaded pages
     * for the ViewModel's lifetime. The first load is one page too: the keys are page numbers, so a
     * larger first page would overlap page 2.
     */
    val paging: Flow<PagingData<SearchUserItem>> = Pager(PagingConfig(25, 25, initialLoadSize = 25)) {
        AccountPagingSource(service, query)
    }.flow.cachedIn(viewModelScope)

    fun addToRecent(id: Long, title: String) {
        viewModelScope.launch {
            try {
                // 2 marks the entry as a user search
                db.recentSearch.insertOrUpdate(
                    RecentSearch(id, title, 2, false, false)
                )
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    fun follow(item: FollowItem, position: Int) {
        viewModelScope.launch {
            try {
                service.follow(item.user_id)
                // The item is mutated only after the call succeeds; on failure it stays unchanged
                // and no event is posted.
                item.following = true
                // Setting value directly relies on viewModelScope running on the main thread.
                _followAction.value = Event(Pair(item, position))
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    fun unFollow(item: FollowItem, position: Int) {
        viewModelScope.launch {
            try {
                service.unFollow(item.user_id)
                item.following = false
                _unFollowAction.value = Event(Pair(item, position))
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
}
