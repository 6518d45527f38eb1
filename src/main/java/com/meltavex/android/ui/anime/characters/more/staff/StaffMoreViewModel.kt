/*
 * Loads an anime's staff list page by page from SeriesEndpoint and reports each load through data.
 * getStaff turns a 1-based page number into a JSON query, appends the returned Staff to
 * searchResult and advances nextImagesSearchOffset so the caller can ask for the following page.
 * Only one load runs at a time, because a new call cancels the running job. The nested factory
 * reads anime_id from the fragment's arguments and builds the endpoint.
 */
package com.meltavex.android.ui.anime.characters.more.staff

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.model.media.Staff
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class StaffMoreViewModel(
    val animeId: Long,
    val service: SeriesEndpoint,
    val state: SavedStateHandle,
) : ViewModel() {
    companion object {
        /**
         * Page size, and also the threshold used to detect the last page.
         */
        private const val MAX_PER_PAGE = 25
    }

    val searchResult = mutableListOf<Staff>()
    var searching = false
    /**
     * Set after each load when the page held fewer than MAX_PER_PAGE items, for example 10 of 25.
     */
    var imageSearchEndReached = false
    /**
     * 1-based page number; after a successful load it points at the next page to request.
     */
    var nextImagesSearchOffset = 1
    var job: Job? = null

    // region Private Properties
    private val _data = MutableLiveData<Result<RefreshAction>>()
    // endregion

    // region Public Properties
    val data: LiveData<Result<RefreshAction>> = _data
    // endregion

    init {
        // Loads the first page as soon as the view model is created.
        getStaff()
    }

    fun getStaff(
        offset: Int = 1,
        refresh: Boolean = false,
    ) {
        if (searching) {
            searching = false
            // Cancels the load in flight so its late response cannot append to the list or
            // overwrite data.
            job?.cancel()
        }

        nextImagesSearchOffset = offset
        searching = true

        job = viewModelScope.launch {
            try {
                ensureActive()
                val query = buildJsonObject {
                    put("_limit", MAX_PER_PAGE)
                    // Converts the page to a row offset: page 3 gives (3 - 1) * 25 = 50.
                    put("_offset", (nextImagesSearchOffset - 1) * MAX_PER_PAGE)
                    put("anime_id", animeId)
                    put("type", "staff")
                }
                val response = service.animeStaffMore(query.toString())
                // Clearing after the response rather than before keeps the old list when the
                // request throws.
                if (refresh) searchResult.clear()

                val data = response.data
                nextImagesSearchOffset++
                val oldSize = searchResult.size
                // Counts each item as it is appended; together with oldSize this lets observers
                // tell which range of rows changed.
                val effectiveCount = data.count { searchResult.add(it) }
                imageSearchEndReached = response.data.size < MAX_PER_PAGE
                searching = false

                _data.value = Result.Success(
                    data = RefreshAction(
                        addedCount = effectiveCount,
                        oldCount = oldSize,
                        refresh = refresh,
                    ),
                )
            } catch (exception: Exception) {
                // Rethrown so that a cancelled load, such as one replaced by a newer getStaff
                // call, is not reported as an error.
                if (exception is CancellationException) throw exception
                logcat(LogPriority.ERROR) { exception.asLog() }
                _data.value = Result.Error(exception)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    class ViewModelFactory(val fragment: StaffMoreFragment) : AbstractSavedStateViewModelFactory(
        fragment,
        null,
    ) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            val animeId = fragment.requireArguments().getLong("anime_id", -1L)
            // A missing argument falls back to -1, which fails here with IllegalStateException.
            check(animeId != -1L) { "anime_id are required" }
            val context = fragment.requireContext()
            val service = RetroFactory.getInstance(context).createService(SeriesEndpoint::class.java)

            return StaffMoreViewModel(
                animeId = animeId,
                service = service,
                state = handle,
            ) as T
        }
    }
}
