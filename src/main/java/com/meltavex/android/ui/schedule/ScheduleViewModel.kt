/*
 * Loads the week's airing schedule when the view model is created, and again on each call to
 * getAnimeScheduleFlow, then turns it into header and anime rows. The request and parsing run on
 * the IO dispatcher, which posts Loading first and Error on any failure. The finished rows are
 * copied into uiSections on the main thread and published through state. The Success result holds
 * the same list that getUiSections returns to the adapter.
 */
package com.meltavex.android.ui.schedule

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.Constants
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.network.GET
import com.meltavex.android.network.await
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.OkHttpClient
import uy.kohesive.injekt.injectLazy
import java.util.Calendar
import java.util.Locale

/**
 * The airing anime of each day of the week, from `GET anime-social/api/anime/schedule`, laid out
 * as rows starting with today.
 */
class ScheduleViewModel(val client: OkHttpClient) : ViewModel() {

    private val json: Json by injectLazy()
    private val state = MutableLiveData<Result<List<ScheduleSectionUi>>>()
    private val uiSections = ArrayList<ScheduleSectionUi>()

    init {
        getAnimeScheduleFlow()
    }

    fun getState(): LiveData<Result<List<ScheduleSectionUi>>> = state

    fun getUiSections(): List<ScheduleSectionUi> = uiSections

    fun getAnimeScheduleFlow() {
        viewModelScope.launch(Dispatchers.IO) {
            state.postValue(Result.Loading)
            try {
                val days = client.newCall(GET("${Constants.baseUrl}anime-social/api/anime/schedule")).await().use {
                    json.parseToJsonElement(it.body!!.string()).jsonObject["data"]!!.jsonObject
                }
                val rows = ArrayList<ScheduleSectionUi>()
                // Ids count down from -1 in row order, so each row of one load has its own
                // negative id, and a header comes just before its day's anime.
                var id = 0L
                val today = Calendar.getInstance(Locale.US).get(Calendar.DAY_OF_WEEK)
                for (i in 0 until 7) {
                    // Calendar numbers Sunday as 1, so day is a 0-based index that starts at today
                    // and wraps. On a Wednesday (4), i = 0 gives 3, and i = 5 gives (3 + 5) % 7 =
                    // 1, the Monday after.
                    val day = (today - 1 + i) % 7
                    val animes = days[DAY_KEYS[day]]?.let { json.decodeFromJsonElement<List<Anime>>(it) }.orEmpty()
                    // A day that is missing from the data or has no anime gets no header, and if
                    // every day is empty the result is an empty list.
                    if (animes.isEmpty()) continue
                    rows.add(ScheduleSectionUi.HeaderItem(--id, DAY_TITLES[day]))
                    animes.forEach { rows.add(ScheduleSectionUi.AnimeItem(--id, it)) }
                }
                // The list the adapter reads is swapped on the main thread, with the result.
                launch(Dispatchers.Main) {
                    uiSections.clear()
                    uiSections.addAll(rows)
                    state.value = Result.Success(uiSections)
                }
            } catch (e: Exception) {
                // A failed call, a missing body or data object, and a payload that will not decode
                // all end here.
                logcat(LogPriority.ERROR) { e.asLog() }
                state.postValue(Result.Error(e))
            }
        }
    }

    /**
     * The fragment must be attached when the factory is built, since requireContext runs then; the
     * view model gets that context's RetroFactory http client.
     */
    class ViewModelFactory(fragment: Fragment) : ViewModelProvider.NewInstanceFactory() {
        val context: Context = fragment.requireContext()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ScheduleViewModel(RetroFactory.getInstance(context).httpClient) as T
    }

    companion object {
        /** Indexed by Calendar.DAY_OF_WEEK - 1. */
        private val DAY_KEYS = listOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
        private val DAY_TITLES = listOf("الأحد", "الإثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة", "السبت")
    }
}
