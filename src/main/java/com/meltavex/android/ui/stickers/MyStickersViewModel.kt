/*
 * Opens and deletes sticker collections for the stickers screen, and reports the outcome through
 * one-shot Event LiveData. Opening reads the collection's stickers from the local database and
 * calls the server only when no rows exist. The stickers are then published as a StickerCollection
 * titled with the collection name. Deleting removes the rows and then broadcasts the id through
 * NotificationCenter. Each operation runs in viewModelScope, so it is cancelled when the ViewModel
 * is cleared.
 */
package com.meltavex.android.ui.stickers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.StickersEndPoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.StickerDao
import com.meltavex.android.model.StickersCollectionItem
import com.meltavex.android.model.toStickersEntity
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class MyStickersViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The service is built once per ViewModel instance from the shared RetroFactory.
     */
    val service: StickersEndPoint = RetroFactory.getInstance(application).createService(StickersEndPoint::class.java)

    val db: AppDatabase by injectLazy()

    /**
     * Read once at construction, so the lazy db injection resolves as soon as the ViewModel is
     * created.
     */
    val stickers: StickerDao = db.sticker

    private val _error = MutableLiveData<Event<Exception>>()
    val error: LiveData<Event<Exception>> = _error

    private val _openStickerCollection = MutableLiveData<Event<Result<StickerCollection>>>()
    val openStickerCollection: LiveData<Event<Result<StickerCollection>>> = _openStickerCollection

    fun openStickersCollection(model: StickersCollectionItem) {
        viewModelScope.launch {
            try {
                var dbList = db.sticker.getStickers(model.collection_id)
                if(dbList.isEmpty()){ // not stored locally, fetch from the server

                    // Loading is only posted on the network path, so a local hit goes straight to
                    // Success.
                    _openStickerCollection.value = Event(Result.Loading)

                    // The fetched list is converted using the collection name and is not written
                    // to the database in this method.
                    dbList = service.getStickers(model.collection_id).toStickersEntity(model.collection_name)
                }
                _openStickerCollection.value = Event(Result.Success(StickerCollection(model.collection_name, dbList)))
            }catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                // A database or network failure both end here, reported as an Error on the same
                // stream as the Success.
                _openStickerCollection.value = Event(Result.Error(e))
            }
        }
    }

    fun removeStickerCollection(collectionId: Long) {
        viewModelScope.launch {
            try {
                stickers.deleteStickerCollection(collectionId)
                // Posted only after the delete returns without throwing, with the collection id as
                // the payload.
                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.deleteStickerCollection, collectionId)
            }catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                // Delete failures go to the general error stream, not to openStickerCollection.
                _error.value = Event(e)
            }
        }
    }
}
