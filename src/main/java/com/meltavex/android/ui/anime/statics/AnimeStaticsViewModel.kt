/*
 * Loads statistics for one series and exposes them as LiveData of Result, using the anime or the
 * manga endpoint depending on the screen mode. The factory builds both services and reads the mode
 * and id from the fragment arguments. getStats then launches a coroutine that writes Loading, then
 * Success or Error, into the state that matches the mode.
 */
package com.meltavex.android.ui.anime.statics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.model.MangaStatisticsResult
import com.meltavex.android.model.chart.AnimeStats
import com.meltavex.android.ui.anime.SeriesScreenMode
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class AnimeStaticsViewModel(
    val service: SeriesEndpoint,
    val mangaService: MangaEndPoint,
    val mode: SeriesScreenMode,
    val id: Long
) : ViewModel() {

    var requestHasBeenSend = false

    class ViewModelFactory(val fragment: AnimeStaticsFragment) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // A missing mode throws IllegalStateException here. A string that is not exactly an
            // enum constant name makes valueOf throw IllegalArgumentException.
            val m = checkNotNull(fragment.requireArguments().getString("mode")) { "mode are required" }
            val mode = SeriesScreenMode.valueOf(m)
            val service = RetroFactory.getInstance(fragment.requireContext())
                .createService(SeriesEndpoint::class.java)
            val mangaService = RetroFactory.getInstance(fragment.requireContext())
                .createService(MangaEndPoint::class.java)
            // -1 is the default when anime_id is absent, so the check below rejects a missing id.
            val id = fragment.requireArguments().getLong("anime_id", -1)
            check(id != -1L) { "series_id are required in animeStaticsFragment" }

            return AnimeStaticsViewModel(service, mangaService, mode, id) as T
        }
    }

    private val _state = MutableLiveData<Result<AnimeStats>>()
    val state: LiveData<Result<AnimeStats>> = _state

    private val _mangaState = MutableLiveData<Result<MangaStatisticsResult>>()
    val mangaState: LiveData<Result<MangaStatisticsResult>> = _mangaState

    private fun <T> setErrorState(e: Exception, state: MutableLiveData<Result<T>>) {
        state.value = Result.Error(e)
    }

    /**
     * Each call launches a new coroutine, so overlapping calls leave whichever finishes last in
     * the state. Any mode other than ANIME or MANGA launches nothing.
     */
    fun getStats() {
        when (mode) {
            SeriesScreenMode.ANIME -> viewModelScope.launch {
                try {
                    // viewModelScope runs on the main dispatcher, so value can be set directly.
                    // Observers see Loading until the suspending call returns or throws.
                    _state.value = Result.Loading
                    val s = service.getAnimeStats(id)
                    _state.value = Result.Success(s)
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) { e.asLog() }
                    setErrorState(e, _state)
                }
            }
            SeriesScreenMode.MANGA -> viewModelScope.launch {
                try {
                    _mangaState.value = Result.Loading
                    // Unlike the anime call, the manga response is a wrapper whose data field
                    // holds the result.
                    val s = mangaService.getMangaStatistics(id).data
                    _mangaState.value = Result.Success(s)
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) { e.asLog() }
                    setErrorState(e, _mangaState)
                }
            }
            else -> {

            }
        }
    }
}
