/*
 * Loads a user's activity log page by page from PostEndPoint into one shared list, and publishes
 * page results and delete outcomes as LiveData; it also checks post availability with a direct
 * OkHttp request. getActivityLogs cancels any load still running, appends the new page to
 * searchResult and reports how many items arrived and where they begin, so an observer can insert
 * just those rows. deleteActivityLog changes the same list, but only after the server call
 * succeeds, and reports the index the item had. The nested factory builds the view model from the
 * fragment's arguments.
 */
package com.meltavex.android.ui.home

import android.content.Context
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.Constants
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.model.post.ActivityLogItem
import com.meltavex.android.model.post.PostInfoNotify
import com.meltavex.android.model.post.PostInfoResponse
import com.meltavex.android.model.post.PostInfoResult
import com.meltavex.android.model.post.toActivityLogItems
import com.meltavex.android.network.await
import com.meltavex.android.util.lang.withIOContext
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.OkHttpClient
import okhttp3.Request
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

class ActivityLogViewModel(
    context: Context,
    val service: PostEndPoint,
    val userId: Long,
    val useFeeds: Boolean,
    state: SavedStateHandle,
) : ViewModel(){

    var searching = false

    var job: Job? = null

    /**
     * Page offset: getActivityLogs(3) fetches page 3 and, on success, leaves this at 4 for the
     * next call.
     */
    var nextImagesSearchOffset = 1
    var imageSearchEndReached = false

    private val _data: MutableLiveData<Result<Pair<Int, Int>>> = MutableLiveData()
    val data: LiveData<Result<Pair<Int, Int>>> = _data

    val searchResult = mutableListOf<ActivityLogItem>()
    private val _deleteAction = MutableLiveData<Event<Result<Int>>>()
    val deleteAction: LiveData<Event<Result<Int>>> = _deleteAction

    val httpClient: OkHttpClient = RetroFactory.getInstance(context).httpClient
    val json: Json by injectLazy()
    var requestHasBeenSend = false

    suspend fun checkPost(): PostInfoResponse? {
        return try {
            val request = Request.Builder().url(Constants.baseUrl + "anime-social/api/posts/check/available").build()
            val it = withIOContext {
                httpClient.newCall(request).await().use {
                    // The body is parsed as a generic JsonObject so that "notify" and "data" can
                    // be decoded separately below.
                    Injekt.get<Json>().decodeFromString<JsonObject>(it.body?.string().orEmpty())
                }
            }

            // Debugging
            val notifyField = it["notify"]
            val notify = notifyField?.toString()
            logcat { notify.orEmpty() }

            // Each field is turned back into JSON text and decoded again; a missing "notify" makes
            // notify null, so the !! throws and the catch returns null.
            val notifyData = json.decodeFromString<PostInfoNotify>(notify!!)
            // "data" is decoded only when the status is not "error"; otherwise the response
            // carries the notify part with null data.
            val dataField = if (notifyData.status != "error") {
                val data = it["data"]
                json.decodeFromString<PostInfoResult>(data?.toString()!!)
            } else {
                null
            }
            PostInfoResponse(
                dataField,
                notifyData
            )
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
            null
        }
    }

    fun deleteActivityLog(model: ActivityLogItem) {
        viewModelScope.launch {
            try {
                _deleteAction.value = Event(Result.Loading)

                // If the remote delete throws, Error is published and the launch returns before
                // the local list is touched.
                service.deleteActivityLog(model.id)

            } catch (e: Exception) {
                _deleteAction.value = Event(Result.Error(e))
                return@launch
            }

            try {
                // If the item is not in the list, indexOfFirst gives -1, removeAt throws, and the
                // catch below reports that as Error.
                val index = searchResult.indexOfFirst { it.id == model.id }
                searchResult.removeAt(index)
                // The index is where the item sat before removal, so an observer can drop that
                // exact row.
                _deleteAction.value = Event(Result.Success(index))
            } catch (e: Exception) {
                _deleteAction.value = Event(Result.Error(e))
            }
        }
    }

    fun getActivityLogs(offset: Int = 1) {
        // A running load is cancelled first, so two pages are never appended at the same time and
        // the offset restarts at the argument.
        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = offset

        searching = true
        job = viewModelScope.launch {
            try {
                // Stops here if the job was cancelled between launch and this point, before any
                // network call.
                ensureActive()

                val response = service.getActivityLog(
                    userId,
                    if (useFeeds) "Yes" else "No",
                    nextImagesSearchOffset
                )

                val items = response.toActivityLogItems()
                nextImagesSearchOffset ++
                val oldSize = searchResult.size

                var newItems = 0
                for (item in items) {
                    newItems++
                    searchResult.add(item)
                }
                // A short page marks the end: for example, 7 items against 20 records_per_page
                // sets this to true.
                imageSearchEndReached = response.data.meta.count < response.data.meta.records_per_page

                searching = false

                // Gives (appended count, start position): for example, 20 items added to 40
                // existing ones yields (20, 40).
                _data.value = Result.Success(Pair(newItems, oldSize))

            } catch (e: Exception) {
                // Cancellation is rethrown so a job replaced by a newer load is not reported as an
                // error.
                if (e is CancellationException) throw e
                logcat(LogPriority.ERROR) { e.asLog() }
                _data.postValue(Result.Error(e))
            }
        }
    }

    class ViewModelFactory(val fragment: ActivityLogFragment) :
        AbstractSavedStateViewModelFactory(fragment, null) {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {

            // A user feed may omit user_id; in that case userId stays -1 and is passed on as is.
            val isUserFeed = fragment.requireArguments().getBoolean("user_feed", false)
            val userId = fragment.requireArguments().getLong("user_id", -1L)

            // error() throws IllegalStateException when neither the feed flag nor a user id was
            // supplied.
            if (!isUserFeed && userId == -1L) {
                error("user_id are required")
            }
            return ActivityLogViewModel(
                fragment.requireContext(),
                RetroFactory.getInstance(fragment.requireContext()).createService(PostEndPoint::class.java),
                userId,
                isUserFeed,
                handle
            ) as T
        }
    }
}
