/*
 * Backs a recent-search screen: a nested factory builds the view model from a saved-state handle
 * and a post endpoint service, while the DAOs default to those of the injected app database. Each
 * action runs as a coroutine in viewModelScope, and any exception is only logged. Trending
 * hashtags are appended to a shared in-memory list, and the number added plus the prior size are
 * published through data. Clearing all recent searches emits a one-shot event only on success.
 */
package com.meltavex.android.ui.search

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.HashtagTrendingDao
import com.meltavex.android.data.database.RecentSearchDao
import com.meltavex.android.model.HashtagTrendingItem
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlin.Pair
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

class RecentSearchViewModel(
    val state: SavedStateHandle,
    val service: PostEndPoint,
    val db: RecentSearchDao = Injekt.get<AppDatabase>().recentSearch,
    val trendingHashtagDao: HashtagTrendingDao = Injekt.get<AppDatabase>().hashtagTrending
) : ViewModel() {

    class ViewModelFactory(val fragment: RecentSearchFragment) :
        AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // The fragment must be attached when the model is first created, or requireContext
            // throws.
            val context = fragment.requireContext()
            val service = RetroFactory.getInstance(context).createService(PostEndPoint::class.java)
            return RecentSearchViewModel(handle, service) as T
        }
    }

    var requestHasBeenSend = false

    val error: LiveData<Event<Exception>> = MutableLiveData<Event<Exception>>()

    private var _clearAllAction = MutableLiveData<Event<Unit>>()
    val clearAllAction: LiveData<Event<Unit>> = _clearAllAction

    fun clearAllRecentSearch() {
        viewModelScope.launch {
            try {
                db.clearAll()
                // Runs only if clearAll returned without throwing; viewModelScope dispatches on
                // the main thread, so setting value directly is allowed.
                _clearAllAction.value = Event(Unit)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    /**
     * Nothing in this class clears it, so it grows with each getPopularHashtag call, and the Pair
     * in data indexes into it.
     */
    val searchResult = mutableListOf<HashtagTrendingItem>()

    private val _data = MutableLiveData<Result<Pair<Int, Int>>>()
    val data: LiveData<Result<Pair<Int, Int>>> = _data

    fun getPopularHashtag() {
        viewModelScope.launch {
            try {
                val t = trendingHashtagDao.getTrendingHashtag()

                // An empty fetch leaves data unchanged, so observers get no emission.
                if (t.isEmpty()) return@launch

                val oldCount = searchResult.size
                var newCount = 0;

                t.forEach { searchResult.add(it); newCount++ }

                // With 5 items held and 3 fetched, this publishes Pair(3, 5): the count added,
                // then the index where they start.
                _data.value = Result.Success(Pair(newCount, oldCount))

            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    fun removeItem(id: Long) {
        viewModelScope.launch {
            try {
                // Only the database row goes; no LiveData is updated afterwards.
                db.remove(id)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }
}
