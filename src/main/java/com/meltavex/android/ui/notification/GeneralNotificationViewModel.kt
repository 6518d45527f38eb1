/*
 * Loads notifications page by page for one mode and keeps the loaded ones in memory. For each page
 * it reads the local DAO first and falls back to the remote endpoint, caching what the endpoint
 * returns. getNotification appends each page to searchResult and posts the added range through
 * data, so a list can insert just those rows. removeNotification and setAsReadStatus call the
 * service first, then the DAO, and post the affected list index as a one-shot Event. The nested
 * factory builds the ViewModel from the fragment's "mode" argument and a Retrofit-created
 * endpoint.
 */
package com.meltavex.android.ui.notification

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.NotificationDao
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.NotificationModel
import com.meltavex.android.model.toNotificationModels
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

/**
 * The factory never passes db, so the DAO always comes from the AppDatabase held by Injekt; state
 * is accepted but not read here.
 */
class GeneralNotificationViewModel constructor(
    val mode: NotificationMode,
    val service: NotificationEndpoint,
    state: SavedStateHandle,
    private val db: NotificationDao = Injekt.get<AppDatabase>().notification
) : ViewModel() {

    /**
     * Holds the running page load so a later call can cancel it before starting another.
     */
    var job: Job? = null
    var searching: Boolean = false
    var imageSearchEndReached: Boolean = false
    /**
     * Page number, starting at 1, sent to both the DAO and the service; it goes up by one after
     * each page that loads.
     */
    var nextImagesSearchOffset = 1

    private val _searchResult = mutableListOf<NotificationModel>()
    /**
     * Read-only view of the same list, so it reflects every append and removal below.
     */
    val searchResult: List<NotificationModel> = _searchResult

    /**
     * The pair is (rows added, index of the first new row); a list of 20 that gets a 10-row page
     * posts Success(10 to 20).
     */
    private val _data = MutableLiveData<Result<Pair<Int, Int>>>()
    val data: LiveData<Result<Pair<Int, Int>>> = _data

    private val _readNotificationAction = MutableLiveData<Event<Result<Int>>>()
    val readNotificationAction: LiveData<Event<Result<Int>>> = _readNotificationAction

    private val _removeNotificationAction = MutableLiveData<Event<Result<Int>>>()
    val removeNotificationAction: LiveData<Event<Result<Int>>> = _removeNotificationAction


    private val prefs by injectLazy<PreferenceHelper>()

    init {
        getNotification()
    }

    /**
     * With force set, the cached table is cleared before the read, so the DAO returns nothing and
     * the page comes from the service.
     */
    fun getNotification(offset: Int = 1, force: Boolean = false) {
        // Only one load runs at a time; a load still in flight is cancelled before the new one
        // starts.
        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                ensureActive()

                if(force) {
                    db.clearAll()
                }

                val data = when(mode) {
                    NotificationMode.GENERAL -> db.getGeneralNotification(nextImagesSearchOffset)
                    NotificationMode.REACTION -> db.getReactionNotification(nextImagesSearchOffset)
                }

                // A page already cached in the DAO is shown directly and skips the network call.
                if(data.isNotEmpty()) {
                    prefs.notificationBadge().set(false)
                    val models = data.toNotificationModels()
                    nextImagesSearchOffset++
                    val s: Int = _searchResult.size
                    var count = 0
                    for (model in models) {
                        _searchResult.add(model)
                        count++
                    }
                    imageSearchEndReached = data.isEmpty()
                    searching = false

                    _data.value = Result.Success(count to s)

                    return@launch
                }

                // Runs only when the DAO has nothing for this page, and sends the page number and
                // the mode's value.
                val result = service.getNotification(
                    nextImagesSearchOffset,
                    mode.value
                )

                prefs.notificationBadge().set(false)
                // Storing the fetched rows lets the next read of this page come from the DAO.
                db.insert(result.data.data)

                val models = result.toNotificationModels()

                nextImagesSearchOffset++
                val size: Int = _searchResult.size
                var count = 0
                for (item in models) {
                    _searchResult.add(item)
                    count++
                }
                // An empty remote page marks the end of the list.
                imageSearchEndReached = models.isEmpty()
                searching = false

                _data.value = Result.Success(count to size)

            } catch (e: Exception) {
                // Cancellation is rethrown, so a load replaced by a newer call ends quietly
                // instead of posting an Error.
                if (e is CancellationException) throw e
                logcat(LogPriority.ERROR) {
                    val message = ""
                    message + (if (message.isNotBlank()) "\n" else "") + e.asLog()
                }
                _data.value = Result.Error(e)
            }
        }
    }

    /**
     * The order is server, then DAO, then the memory list. Success carries the removed index. If
     * the item is not in the list, indexOfFirst returns -1, removeAt throws, and the catch posts
     * Error.
     */
    fun removeNotification(item: NotificationModel) {
        viewModelScope.launch {
            try {
                _removeNotificationAction.value = Event(
                    Result.Loading
                )
                service.removeNotification(item.notification_text_id)
                db.remove(item.notification_text_id)
                val index = _searchResult.indexOfFirst { it.notification_text_id == item.notification_text_id }
                _searchResult.removeAt(index)
                _removeNotificationAction.value = Event(
                    Result.Success(index)
                )
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) {
                    val message = ""
                    message + (if (message.isNotBlank()) "\n" else "") + e.asLog()
                }
                _removeNotificationAction.value = Event(
                    Result.Error(e)
                )
            }
        }
    }

    fun setAsReadStatus(item: NotificationModel, skipLoading: Boolean = false) {
        // An item that is already read returns at once and posts no event.
        if(item.notification_read_status == "read") return
        viewModelScope.launch {
            try {
                if(!skipLoading) {
                    _readNotificationAction.value = Event(
                        Result.Loading
                    )
                }
                service.updateReadStatus(
                    item.notification_text_id,
                    "read"
                )
                // The passed item is changed in place before the status is saved to the DAO.
                item.notification_read_status = "read"
                db.updateReadStatus(item.notification_text_id, item.notification_read_status)
                // The index is -1 when the item is not in the loaded list.
                val index = searchResult.indexOfFirst { it.notification_text_id == item.notification_text_id }
                _readNotificationAction.value = Event(
                    Result.Success(index)
                )
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) {
                    val message = ""
                    message + (if (message.isNotBlank()) "\n" else "") + e.asLog()
                }
                _readNotificationAction.value = Event(
                    Result.Error(e)
                )
            }
        }
    }

    class ViewModelFactory(
        val fragment: GeneralNotificationFragment
    ) : AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // A missing "mode" argument throws here. A string that matches no NotificationMode
            // constant makes valueOf throw IllegalArgumentException.
            val mode = fragment.requireArguments().getString("mode")
                ?: throw IllegalStateException("mode are required")

            return GeneralNotificationViewModel(
                mode = NotificationMode.valueOf(mode),
                service = RetroFactory
                    .getInstance(fragment.requireContext())
                    .createService(NotificationEndpoint::class.java),
                state = handle,
            ) as T
        }
    }

}
