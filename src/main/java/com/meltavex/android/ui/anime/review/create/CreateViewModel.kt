/*
 * Submits a new anime review through the series endpoint and reports the outcome via LiveData.
 * createReview runs the call in viewModelScope, then posts Result.Success or Result.Error wrapped
 * in an Event for the screen to observe.
 */
package com.meltavex.android.ui.anime.review.create

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch

class CreateViewModel(app: Application) : AndroidViewModel(app) {
    val service: SeriesEndpoint =
        RetroFactory.getInstance(app).createService(SeriesEndpoint::class.java)

    private val _createAction = MutableLiveData<Event<Result<Unit>>>()
    val createAction: LiveData<Event<Result<Unit>>> = _createAction

    fun createReview(text: String, animeId: Long, spolier: Boolean) {
        viewModelScope.launch {
            try {
                // The spoiler flag is sent as an integer: 1 when true, 0 when false.
                service.createReview(animeId, text, if (spolier) 1 else 0)
                _createAction.value = Event(Result.Success(Unit))
            } catch (ex: Exception) {
                // Any exception from the call is posted as an Error instead of escaping the
                // coroutine.
                _createAction.value = Event(Result.Error(ex))
            }
        }
    }
}
