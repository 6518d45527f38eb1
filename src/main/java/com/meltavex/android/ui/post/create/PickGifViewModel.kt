/*
 * Backs a GIF picker: it lists recently picked GIFs from the local database and runs paged keyword
 * searches against a remote GIF endpoint. Both paths append into the shared searchResult list and
 * then publish a (count, startIndex) pair through data, so observers read the new items from
 * searchResult at that range. Recent searches report a start index of -1, while searches report
 * the list size before appending. clearRecentGifs reports its progress separately through one-shot
 * events, and insertGifItem only stores a picked item.
 */
package com.meltavex.android.ui.post.create

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.meltavex.android.Constants
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.GifItemEntity
import com.meltavex.android.model.post.GifResponse
import com.meltavex.android.network.GET
import com.meltavex.android.network.await
import com.meltavex.android.util.lang.launchIO
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

class PickGifViewModel (
    application: Application,
    private val state: SavedStateHandle
): AndroidViewModel(application) {

    var job: Job? = null
    var loadState = 0
    var searching = false

    /**
     * Kept in SavedStateHandle so the last query survives process recreation, and falls back to
     * "anime" when nothing is saved.
     */
    var query: String
        get() = state["last_search_query"] ?: "anime"
        set(value) { state["last_search_query"] = value }

    private val okClient = RetroFactory.getInstance(application).httpClient
    private val pickGifDao = Injekt.get<AppDatabase>().pickGif
    var imageSearchEndReached = true
    var nextImagesSearchOffset = ""
    val json: Json by injectLazy()
    /**
     * Appended unchanged to every search URL together with the paging position.
     */
    val key = "key=YOUR_TENOR_API_KEY&contentfilter=high"

    val searchResult = arrayListOf<GifItem>()
    val recentSearchesResult = arrayListOf<GifItem>()

    private val _data = MutableLiveData<Result<Pair<Int, Int>>>()
    val data: LiveData<Result<Pair<Int, Int>>> = _data

    private val _clearRecentGifs = MutableLiveData<Event<Result<Unit>>>()
    val clearRecentGifs: LiveData<Event<Result<Unit>>> = _clearRecentGifs

    /**
     * Posts Loading, then Success or Error, on the main thread because viewModelScope dispatches
     * there.
     */
    fun clearRecentGifs(){
        viewModelScope.launch {
            try {
                _clearRecentGifs.value = Event(Result.Loading)
                pickGifDao.clearAll()
                _clearRecentGifs.value = Event(Result.Success(Unit))
            }catch (e: Exception){
                logcat(LogPriority.ERROR) { e.asLog() }
                _clearRecentGifs.value = Event(Result.Error(e))
            }
        }
    }

    init {
        loadRecentSearches()
    }

    fun insertGifItem(gifItem: GifItem){
        // Failures are only logged, and nothing is published to observers.
        launchIO {
            try {
                pickGifDao.insert(GifItemEntity(gifItem))
            }catch (e: Exception){
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    fun loadRecentSearches(){
        // After the first database load, later calls reuse the in-memory copy, so a cached list of
        // 12 items yields Success(12, -1) without a query.
        if (recentSearchesResult.isNotEmpty()){
            searchResult.addAll(recentSearchesResult)
            val imageCount = recentSearchesResult.size
            val imagesStartIndex = -1
            _data.value = Result.Success(Pair(imageCount, imagesStartIndex))
            return
        }

        viewModelScope.launch {
            try {
                val gifItems = pickGifDao.getRecentGifs()
                searchResult.addAll(gifItems)
                recentSearchesResult.addAll(gifItems)
                val imageCount = gifItems.size
                val imagesStartIndex = -1
                _data.value = Result.Success(Pair(imageCount, imagesStartIndex))
            }catch (e: Exception){
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    fun searchImage(query: String, offset: String = ""){
        // Only one search runs at a time, so a new call cancels the previous job before starting.
        if (searching){
            searching = false
            job?.cancel()
        }
        this.query = query
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                ensureActive()
                val offsetQuery = "pos=$nextImagesSearchOffset"
                val encodedQuery = URLEncoder.encode(query, "UTF-8")
                val request = GET("${Constants.gifUrl}v1/search?q=$encodedQuery&$key&limit=30&$offsetQuery")
                // The blocking network read runs on the IO dispatcher. A null body throws there
                // and ends in the catch block as an Error result.
                val responseText = withContext(Dispatchers.IO){
                    okClient.newCall(request).await().body!!.string()
                }

                val gifResponse = json.decodeFromString<GifResponse>(responseText)

                nextImagesSearchOffset = gifResponse.next
                // For example, with 10 items already listed and 30 results returned, the result is
                // Success(30, 10).
                val imagesStartIndex = searchResult.size
                var imageCount = 0
                gifResponse.results.forEach { gifItem ->
                    searchResult.add(gifItem)
                    imageCount++
                }

                // Paging stops when a response adds no items or the server returns "0" as the next
                // position.
                imageSearchEndReached = imagesStartIndex == searchResult.size || nextImagesSearchOffset == "0"
                searching = false
                _data.value = Result.Success(Pair(imageCount, imagesStartIndex))
            }catch (e: Exception){
                // Cancellation is rethrown so a superseded search ends quietly instead of
                // publishing an Error.
                if (e is CancellationException) throw e
                logcat(LogPriority.ERROR) { e.asLog() }
                _data.value = Result.Error(e)
            }
        }
    }
}
