/*
 * Loads events page by page from the endpoint and collects them in searchResult, publishing a
 * RefreshAction through data so an observer can update only the changed range. Construction starts
 * the first page load; later calls to getEvents continue at a given offset or, with refresh,
 * replace the list. Any call made while a load is running cancels that load first.
 * nextImagesSearchOffset and imageSearchEndReached tell the caller which page comes next and when
 * to stop asking.
 */
package com.meltavex.android.ui.more

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MeltavexEventsEndPoint
import com.meltavex.android.model.MeltavexEvent
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class MeltavexEventsViewModel(
    val service: MeltavexEventsEndPoint
) : ViewModel() {

    /**
     * Grows by one page per successful load and is emptied only when a refreshed request succeeds.
     */
    val searchResult = mutableListOf<MeltavexEvent>()

    /**
     * True from the start of a load until its page is added; getEvents reads it to know whether a
     * previous job must be cancelled.
     */
    var searching = false
    var job: Job? = null
    /**
     * Page number for the next request: after page 1 loads it becomes 2.
     */
    var nextImagesSearchOffset = 1
    var imageSearchEndReached = false

    private val _data = MutableLiveData<Result<RefreshAction>>()

    val data: LiveData<Result<RefreshAction>>
        get() = _data

    init {
        getEvents()
    }

    /**
     * Builds the endpoint from the fragment's context, so the factory must be used while the
     * fragment is attached, since requireContext throws otherwise.
     */
    class ViewModelFactory(val fragment: MeltavexEventsFragment) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val ctx = fragment.requireContext()
            val service = RetroFactory.getInstance(ctx).createService(MeltavexEventsEndPoint::class.java)
            return MeltavexEventsViewModel(service) as T
        }
    }

    fun getEvents(
        offset: Int = 1,
        refresh: Boolean = false
    ) {

        // Cancelling the running job means an older request can no longer append its page after a
        // newer one starts.
        if (searching) {
            searching = false
            job?.cancel()
        }

        nextImagesSearchOffset = offset
        searching = true

        job = viewModelScope.launch {
            try {
                ensureActive()

                val result = service.getEvents(nextImagesSearchOffset)

                // The list is cleared only once the new page has arrived, so old items stay shown
                // while the request is running.
                if (refresh) {
                    searchResult.clear()
                }

                val data = result.data.data

                var resultsAdded = 0
                // With 20 items already loaded and a page of 20 added, the result is addedCount 20
                // and oldCount 20, which is the inserted range 20..39.
                val oldResultCount = searchResult.size

                nextImagesSearchOffset += 1

                data.forEach {
                    searchResult.add(it)
                    resultsAdded++
                }

                // A page shorter than the page size means there is nothing more to load
                imageSearchEndReached =
                    result.data.meta.count < result.data.meta.records_per_page

                searching = false

                val refreshAction = RefreshAction(
                    addedCount = resultsAdded,
                    oldCount = oldResultCount,
                    refresh = refresh
                )

                _data.value = Result.Success(refreshAction)

            } catch (e: Exception) {
                // A cancelled job rethrows instead of publishing an error, so replacing a load
                // never shows a failure.
                if (e !is CancellationException) {
                    logcat(LogPriority.ERROR) { e.asLog() }
                    _data.value = Result.Error(e)

                } else {
                    throw e
                }
            }
        }

    }

}
