/*
 * Loads a character's top fans page by page from SeriesEndpoint, appends them to searchResult and
 * publishes each outcome through data. Construction starts page 1; later calls pass the next page,
 * or page 1 with refresh to replace the list. A new call cancels the request still in flight.
 * RefreshAction tells observers how many items were appended and at which index, so the list can
 * be updated incrementally.
 */
package com.meltavex.android.ui.anime.characters.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.model.media.TopCharacterFan
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class TopFanViewModel(
    val characterId: Long,
    val service: SeriesEndpoint
) : ViewModel() {

    /**
     * Only the latest request is kept; getCharacterTopFans cancels it before launching another.
     */
    var job: Job? = null
    var imageSearchEndReached = false
    /**
     * After a successful load this holds the page after the one just fetched, ready for the next
     * call.
     */
    var nextImagesSearchOffset = 1
    val searchResult = mutableListOf<TopCharacterFan>()
    var searching = false

    private val _data = MutableLiveData<Result<RefreshAction>>()
    val data: LiveData<Result<RefreshAction>> = _data

    init {
        getCharacterTopFans()
    }

    /**
     * With 20 items already held and a page of 10 returned, data receives RefreshAction(10, 20,
     * false); with refresh the list is cleared only after the response arrives, so the reported
     * index is 0.
     */
    fun getCharacterTopFans(page: Int = 1, refresh: Boolean = false) {
        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = page
        searching = true

        job = viewModelScope.launch {
            try {
                ensureActive()
                val items = service.getCharacterTopFans(
                    characterId,
                    nextImagesSearchOffset
                )

                if (refresh) searchResult.clear()
                val topFans = items.data.data

                nextImagesSearchOffset++
                var added = 0
                val size = searchResult.size
                searchResult.addAll(topFans.also {
                    added = it.size
                })
                // A page holding fewer items than a full page marks the end of the list.
                imageSearchEndReached = items.data.meta.count < items.data.meta.records_per_page
                searching = false

                _data.value = Result.Success(
                    RefreshAction(
                        added,
                        size,
                        refresh
                    )
                )
            } catch (exception: Exception) {
                // Cancellation is rethrown so a superseded job ends quietly instead of posting an
                // error.
                if (exception is CancellationException) throw exception
                logcat(LogPriority.ERROR) { exception.asLog() }
                _data.value = Result.Error(exception)
            }
        }
    }

    class ViewModelFactory(
        val fragment: TopFanFragment
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // A missing "id" argument fails fast with IllegalStateException.
            val characterId = fragment.requireArguments().getLong("id", -1L)
            check(characterId != -1L) { "characterId are required" }
            val context = fragment.requireContext()
            return TopFanViewModel(
                characterId,
                RetroFactory.getInstance(context).createService(SeriesEndpoint::class.java)
            ) as T
        }
    }
}
