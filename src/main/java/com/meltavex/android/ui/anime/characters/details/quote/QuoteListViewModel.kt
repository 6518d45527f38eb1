/*
 * Loads a character's quotes from SeriesEndpoint page by page and appends them to an in-memory
 * list. Each load is reported through data as a RefreshAction that gives the number of items added
 * and where they start. The factory reads the character id from the fragment's arguments and
 * builds the service, and construction fetches the first page at once. Each call to
 * getCharacterQuotes cancels any load still running, so only the latest request writes results.
 */
package com.meltavex.android.ui.anime.characters.details.quote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.model.media.CharacterQuote
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Result

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class QuoteListViewModel(
    val characterId : Long,
    val service : SeriesEndpoint,
    ) : ViewModel() {

    val searchResult: MutableList<CharacterQuote> = ArrayList<CharacterQuote>()
    /**
     * Page number sent with the next request; it starts at 1 and goes up after each page loads
     * without error.
     */
    var nextImagesSearchOffset = 1
    var imageSearchEndReached = false
    var searching = false
    var job: Job? = null
    private val _data = MutableLiveData<Result<RefreshAction>>()
    val data: LiveData<Result<RefreshAction>>
        get() = _data

    init {
        getCharacterQuotes()
    }

    /**
     * Restarts loading at offset after cancelling any job in flight; the page is appended to
     * searchResult, which is never cleared here.
     */
    fun getCharacterQuotes(offset: Int = 1) {
        if (searching) {
            searching = false
            job?.cancel()
        }

        nextImagesSearchOffset = offset
        searching = true
        job =  viewModelScope.launch {

            try {
                ensureActive()
                val response = service.getCharacterQuotes(
                    characterId,
                    nextImagesSearchOffset
                )

                val quotes = response.data.data

                nextImagesSearchOffset++

                val startPosition = searchResult.size
                var itemsAdded = 0

                for (quote in quotes)
                    searchResult.add(quote).also { itemsAdded++ }

                // A page shorter than the page size means there is nothing more to load
                imageSearchEndReached =
                    response.data.meta.count < response.data.meta.records_per_page

                searching = false

                _data.value = Result.Success(
                    RefreshAction(
                        itemsAdded,
                        startPosition,
                        false
                    )
                )
            } catch (ex: Exception) {
                // Cancellation is rethrown so that a job cancelled by a newer request or by
                // viewModelScope ends without posting an Error.
                if (ex is CancellationException) throw ex
                logcat(LogPriority.ERROR) { ex.asLog() }
                _data.value = Result.Error(ex)
            }
        }
    }

    class ViewModelFactory(val fragment: QuoteListFragment) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            val characterId: Long = fragment.requireArguments().getLong(
                "id",
                -1
            )
            // -1 is the default getLong returns when "id" is absent, so a fragment opened without
            // that argument fails here.
            check(characterId != -1L) { "characterId are required" }

            val service = RetroFactory.getInstance(fragment.requireContext())
                .createService(SeriesEndpoint::class.java)

            return QuoteListViewModel(
                characterId = characterId,
                service = service
            ) as T
        }
    }
}
