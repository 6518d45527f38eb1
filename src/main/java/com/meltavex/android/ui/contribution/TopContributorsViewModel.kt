/*
 * Loads ranked pages of top contributors for one period mode from UserEndpoint and accumulates
 * them in searchResult. After each page it publishes a RefreshAction through data, so the UI can
 * insert new rows or replace the list. Each getTopContributors call cancels any running job,
 * fetches the page at the given offset, numbers the items with a running rank counter, appends
 * them, and updates the paging flags. ViewModelFactory builds the ViewModel from the fragment's
 * "mode" argument and a service created through RetroFactory.
 */
package com.meltavex.android.ui.contribution

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.model.media.TopContributorItem
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * ViewModel for the [TopContributorsFragment] screen.
 * The ViewModel works with the [UserEndpoint] to get the data.
 */
class TopContributorsViewModel(val mode: TopContributorMode, val service: UserEndpoint) : ViewModel() {
    var requestHasBeenSend = false

    /**
     * Holds the rows of every page loaded so far; it is emptied only when a refresh response
     * arrives.
     */
    val searchResult: MutableList<TopContributorItem> = ArrayList()
    /**
     * Set to the requested offset when a request starts, then advanced by one after a successful
     * page.
     */
    var nextImagesSearchOffset = 1
    var imageSearchEndReached = false

    var searching = false
    /**
     * Running rank across pages; it restarts at 0 whenever offset 1 is requested.
     */
    var counter: Int = 0

    var job: Job? = null

    /**
     * The result of the latest request.
     */
    private val _data = MutableLiveData<Result<RefreshAction>>()
    val data: LiveData<Result<RefreshAction>>
        get() = _data

    /**
     * Requests the page of top contributors at [offset]; [refresh] replaces the current list.
     */
    fun getTopContributors(offset: Int = 1, refresh: Boolean = false) {
        // A new request replaces the old one; cancelling it keeps a late response from appending
        // rows or overwriting data.
        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = offset
        searching = true

        // Start the request.
        job = viewModelScope.launch {
            try {
                ensureActive()

                // Resetting here makes ranks restart at 1 for the first page, whether it is an
                // initial load or a refresh.
                if (offset == 1) {
                    counter = 0
                }

                // Loading is published only for a first, non-refresh load, so refreshes and later
                // pages keep the current list on screen.
                if (offset == 1 && !refresh) {
                    _data.value = Result.Loading
                }

                val response = service.getTopContributors(mode.value, nextImagesSearchOffset, "")

                // Clearing after the response arrives keeps the old rows visible until new ones
                // exist. Because insertedCount is read afterwards, a refresh reports oldCount 0.
                if (refresh) {
                    searchResult.clear()
                }

                val topContributorItems: List<TopContributorItem> = response.data.data

                // Ranks continue from earlier pages: if offset 1 returns 20 items they get ranks
                // 1–20, and offset 2 then numbers its items from 21.
                topContributorItems.forEach {
                    counter += 1
                    it.rank = counter
                }

                // Increment the index for the next page of data.
                nextImagesSearchOffset++

                val insertedCount = searchResult.count()

                var added = 0
                topContributorItems.indices.forEach {
                    searchResult.add(topContributorItems[it])
                    added++
                }

                // Paging stops after the request with offset 4, or as soon as a page adds no
                // items.
                imageSearchEndReached = offset == 4 || added == 0

                searching = false

                _data.value = Result.Success(
                    RefreshAction(
                        addedCount = added,
                        oldCount = insertedCount,
                        refresh = refresh
                    )
                )

            } catch (e: Exception) {
                // If the job is cancelled, no need to show an error.
                if (e is CancellationException) throw e
                val message = ""
                logcat(LogPriority.ERROR) {
                    message + (if (message.isNotBlank()) "\n" else "") + e.asLog()
                }
                _data.value = Result.Error(e)
            }
        }

    }

    /**
     * Creates a [ViewModelProvider.NewInstanceFactory] for [TopContributorsViewModel] using the given [fragment].
     */
    class ViewModelFactory(val fragment: TopContributorsFragment) :
        ViewModelProvider.NewInstanceFactory() {
        val mode: TopContributorMode
        init{
            // A missing argument throws IllegalStateException, and a name not in
            // TopContributorMode makes valueOf throw IllegalArgumentException.
            val modeString = fragment.requireArguments().getString("mode") ?: throw IllegalStateException("mode are required")
            mode = TopContributorMode.valueOf(modeString)
        }

        val service: UserEndpoint = RetroFactory.getInstance(fragment.requireContext()).createService(UserEndpoint::class.java)

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory always returns a TopContributorsViewModel,
            // whatever class is requested.
            @Suppress("UNCHECKED_CAST")
            return TopContributorsViewModel(mode, service) as T
        }
    }
}
