/*
 * Shows a pageable list of sticker collections from the sticker service, flagging those already
 * stored in the local database. Each page is appended to searchResult, and data reports the
 * appended range so the screen can update only the new rows. Downloading a collection saves its
 * stickers to the database and reports the item's position in searchResult. Opening a collection
 * uses stored stickers when there are any, otherwise it fetches them. The one-shot outcomes are
 * wrapped in Event.
 */
package com.meltavex.android.ui.stickers

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.StickersEndPoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.model.StickersCollectionItem
import com.meltavex.android.model.toStickersCollectionsItems
import com.meltavex.android.model.toStickersEntity
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import uy.kohesive.injekt.injectLazy

class AllStickersViewModel(
    val service: StickersEndPoint,
    val state: SavedStateHandle
) : ViewModel() {

    private val db: AppDatabase by injectLazy()

    /**
     * Grows by one page per successful getStickerCollections call and is cleared first when
     * refresh is set.
     */
    val searchResult = ArrayList<StickersCollectionItem>()
    /**
     * Page number of the next request. It is set from the offset argument and advanced by one
     * after each successful page, so offset 1 loads page 1 and leaves 2.
     */
    var nextImagesSearchOffset = 1

    private val _data = MutableLiveData<Result<RefreshAction>>()
    val data: LiveData<Result<RefreshAction>> = _data

    private val _downloadStickerCollection = MutableLiveData<Event<Result<Int>>>()
    val downloadStickerCollection: LiveData<Event<Result<Int>>> = _downloadStickerCollection

    private val _openStickerCollection = MutableLiveData<Event<Result<StickerCollection>>>()
    val openStickerCollection: LiveData<Event<Result<StickerCollection>>> = _openStickerCollection

    /**
     * Becomes true once a page returns fewer records than a full page holds.
     */
    var imageSearchEndReached = false
    var searching = false
    /**
     * Latest paging request, kept so that a newer call can cancel it.
     */
    var job: Job? = null

    /**
     * Loads the first page as soon as the view model is created.
     */
    init {
        getStickerCollections()
    }

    fun downloadStickerCollection(model: StickersCollectionItem) {
        viewModelScope.launch {
            try {
                val stickers = service.getStickers(model.collection_id)
                val stickersEntity = stickers.toStickersEntity(model.collection_name)
                db.sticker.insertSticker(stickersEntity)

                // Changes the passed item itself; the index below lets the screen redraw its row.
                model.downloaded = true

                // Gives -1 when the collection is no longer in searchResult, for example after a
                // refresh cleared it.
                val index =
                    searchResult.indexOfFirst { it.collection_id == model.collection_id }
                _downloadStickerCollection.value = Event(Result.Success(index))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _downloadStickerCollection.value = Event(Result.Error(e))
            }
        }
    }

    fun getStickerCollections(
        offset: Int = 1,
        refresh: Boolean = false
    ) {
        // Cancelling the running request first stops an older page from being appended after the
        // new one.
        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                // Throws at once if the job was cancelled before the request starts.
                ensureActive()
                val response = service.getStickerCollections(nextImagesSearchOffset)
                val downloadedStickers = db.sticker.getStickers()
                // The clear comes after both requests have succeeded, so a failed refresh keeps
                // the old list on screen.
                if (refresh) {
                    searchResult.clear()
                }
                val mappedOutput = response.toStickersCollectionsItems(downloadedStickers)

                nextImagesSearchOffset++

                val previousSize = searchResult.size
                // With 20 items already listed and 20 arriving, the result is RefreshAction(20,
                // 20, refresh).
                val newItemsSize = mappedOutput.size
                for (i in 0 until newItemsSize) {
                    searchResult.add(mappedOutput[i])
                }
                // A page with count 7 when records_per_page is 20 ends paging; a full page of 20
                // does not.
                imageSearchEndReached =
                    response.data.meta.count < response.data.meta.records_per_page
                searching = false
                _data.value = Result.Success(
                    RefreshAction(newItemsSize, previousSize, refresh)
                )
            } catch (e: Exception) {
                // Rethrowing cancellation ends the coroutine without posting an error for a
                // request that was replaced.
                if (e is CancellationException) {
                    throw e
                }
                logcat(LogPriority.ERROR) { e.asLog() }
                _data.value = Result.Error(e)
            }
        }
    }

    fun openStickersCollection(model: StickersCollectionItem) {
        viewModelScope.launch {
            try {
                // Check if already downloaded
                var stickersEntity = db.sticker.getStickers(model.collection_id)

                // No stickers found in database, download now
                if (stickersEntity.isEmpty()) {
                    // Loading is posted only when a network fetch is needed.
                    _openStickerCollection.value = Event(Result.Loading)

                    val stickers = service.getStickers(model.collection_id)
                    // Fetched stickers are shown but not inserted into the database, unlike in
                    // downloadStickerCollection.
                    stickersEntity = stickers.toStickersEntity(model.collection_name)
                }
                _openStickerCollection.value =
                    Event(Result.Success(StickerCollection(model.collection_name, stickersEntity)))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _openStickerCollection.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Builds the view model with a service created from the fragment's context. requireContext
     * throws if the fragment is not attached, so create must run while it is attached.
     */
    class ViewModelFactory(
        val fragment: AllStickersFragment
    ) : AbstractSavedStateViewModelFactory(fragment, null) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            val context = fragment.requireContext()
            val service = RetroFactory.getInstance(context)
                .createService(StickersEndPoint::class.java)
            return AllStickersViewModel(service, handle) as T
        }
    }
}
