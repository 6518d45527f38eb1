/*
 * Loads coin transactions page by page and publishes the outcome of each load as a LiveData
 * result. The view model requests the first page when it is created. Each call to getTransactions
 * cancels any request still running, stores the requested offset, and launches a coroutine that
 * appends the returned items to searchResult. On success it posts a RefreshAction with the number
 * of items added and the list size before the append, so the observer can insert only the new
 * range.
 */
package com.meltavex.android.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.CoinsEndPoint
import com.meltavex.android.model.Transaction
import com.meltavex.android.model.user.SocialContainer
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class CoinsTransactionsViewModel(
    val service: CoinsEndPoint
) : ViewModel() {
    var searching = false
    var imageSearchEndReached = false
    var requestHasBeenSend = false
    val searchResult = mutableListOf<Transaction>()
    var nextImagesSearchOffset = 1
    var job: Job? = null

    private val _data = MutableLiveData<Result<RefreshAction>>()
    val data: LiveData<Result<RefreshAction>>
        get() = _data

    init {
        getTransactions()
    }

    fun getTransactions(offset: Int = 1, refresh: Boolean = false) {
        if (searching) {
            searching = false
            job?.cancel()
        }
        // Loading is posted only for a fresh first page, so a pull-to-refresh keeps the current
        // list on screen.
        if (offset == 1 && !refresh) _data.value = Result.Loading
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                ensureActive()
                val animeRes: SocialContainer<MutableList<Transaction>> = service.getTransactions(nextImagesSearchOffset)
                // The list is cleared only after the response arrives, so a failed refresh leaves
                // the old items in place.
                if (refresh) searchResult.clear()
                var totalInserted = 0
                var lastItemCount = 0
                val list = animeRes.data.data
                nextImagesSearchOffset++
                val a = searchResult.size
                val insertCount = list.size
                for (i in 0 until insertCount) {
                    searchResult.add(list[i])
                    totalInserted++
                }
                lastItemCount = a
                // For example, a count of 7 with records_per_page of 20 marks the end, while a
                // full page of 20 does not.
                imageSearchEndReached = animeRes.data.meta.count < animeRes.data.meta.records_per_page

                searching = false
                _data.value = Result.Success(
                    RefreshAction(
                        addedCount = totalInserted,
                        oldCount = lastItemCount,
                        refresh = refresh
                    )
                )
            } catch (e: Exception) {
                // Cancellation is rethrown so that a job cancelled by a newer call, or by the
                // cleared scope, ends without posting an error.
                if (e is CancellationException) {
                    throw e
                }
                logcat(LogPriority.ERROR) { e.asLog() }
                _data.value = Result.Error(e)
            }
        }
    }

    class ViewModelFactory(val fragment: CoinsTransactionsFragment) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The CoinsEndPoint service is built from RetroFactory with the fragment's context, so
            // the fragment must be attached when the factory runs.
            val retroFactory = RetroFactory.getInstance(fragment.requireContext())
            val movieEndPoint = retroFactory.createService(CoinsEndPoint::class.java)
            return CoinsTransactionsViewModel(movieEndPoint) as T
        }
    }
}
