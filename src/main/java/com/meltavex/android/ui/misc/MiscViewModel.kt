/*
 * Loads the mini-game list from the server as soon as the view model is created and exposes it in
 * two parts: data carries only the Loading, Success or error state, and result holds the games
 * themselves. getGames posts Loading, then fetches and decodes the JSON inside withIOContext. It
 * replaces the list before posting Success, so an observer that reads result on Success sees the
 * new games. ViewModelFactory builds the instance with the HTTP client from RetroFactory.
 */
package com.meltavex.android.ui.misc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.Constants
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.model.GamesResponse
import com.meltavex.android.model.MiniGame
import com.meltavex.android.network.GET
import com.meltavex.android.network.await
import com.meltavex.android.util.lang.withIOContext
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.result.postError
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.Headers
import okhttp3.OkHttpClient
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import java.util.concurrent.CancellationException

class MiscViewModel(val client :OkHttpClient) :ViewModel() {
    private val resultList = arrayListOf<MiniGame>()

    private val _data = MutableLiveData<Result<Unit>>()
    val data: LiveData<Result<Unit>> get() = _data
    val result: List<MiniGame> get() = resultList


    init {
        getGames()
    }

    fun getGames() {
        viewModelScope.launch {
            try {
                _data.value = Result.Loading
                ensureActive()
                val request = GET("${Constants.baseUrl}anime-social/api/mini-games", Headers.Builder().build())
                val response = withIOContext {
                    val json = Injekt.get<Json>()
                    client.newCall(request).await().use {
                        // A missing body becomes an empty string, which fails to decode and ends
                        // up in the catch block as an error.
                        json.decodeFromString(
                            json.serializersModule.serializer<GamesResponse>(),
                            it.body?.string().orEmpty()
                        )
                    }
                }
                // The list is cleared only after a successful decode, so a failed retry keeps the
                // previous games.
                resultList.clear()
                resultList.addAll(response.data)
                _data.value = Result.Success(Unit)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                // Cancellation is rethrown so the coroutine stops instead of reporting an error,
                // and every other exception reaches data through postError.
                if (e is CancellationException) {
                    throw e
                }
                _data.postError(e)
            }
        }
    }

    /**
     * Ignores modelClass and always returns a MiscViewModel, so it works only for that type. The
     * fragment must be attached because requireContext is called.
     */
    class ViewModelFactory(val fragment: MiscFragment) :ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val retroFactory = RetroFactory.getInstance(fragment.requireContext())
            return MiscViewModel(retroFactory.httpClient) as T
        }
    }

}
