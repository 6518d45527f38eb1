/*
 * Loads a user's blocked list in pages of 25 and lets the screen unblock entries. getBlockedUsers
 * cancels any running load, fetches one page, appends it to searchResult and reports the appended
 * range through data. unBlockUser removes the matching entry from that same list and reports its
 * former index through unblockAction. The first page is requested as soon as the model is built,
 * and the nested factory supplies the user id and endpoint.
 */
package com.meltavex.android.ui.profile.self.blocked

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.model.container.Container
import com.meltavex.android.model.container.Data
import com.meltavex.android.model.user.BlockedUser
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy
import kotlin.io.use

class BlockedUsersViewModelV2(val userId: Long, val service: UserEndpoint, val state : SavedStateHandle) : ViewModel() {


    private val _data = MutableLiveData<Result<RefreshAction>>()
    val data: LiveData<Result<RefreshAction>> = _data

    private val _unblockAction = MutableLiveData<Event<Result<Int>>>()
    val unblockAction: LiveData<Event<Result<Int>>> = _unblockAction


    /**
     * True while a page load is running; a new call uses it to cancel the old job first.
     */
    var searching = false
    var imageSearchEndReached = false
    /**
     * One-based page number, advanced once a page lands, so it names the next page to request.
     */
    var nextImagesSearchOffset = 1
    var job: Job? = null
    private val gson: Gson by injectLazy()

    /**
     * Accumulated rows across pages; refresh clears it, and unBlockUser removes from it.
     */
    val searchResult = mutableListOf<BlockedUser>()


    init {
        getBlockedUsers()
    }

    fun getBlockedUsers(offset: Int = 1, refresh: Boolean = false) {
        if (searching) {
            searching = false
            job?.cancel()
        }
        // The offset is stored before launching so that the request body reads it when the
        // coroutine runs.
        nextImagesSearchOffset = offset
        searching = true


        job = viewModelScope.launch {

            try {
                ensureActive()

                val json = buildJsonObject {
                    // Converts the page to a row offset: page 1 gives 0, and page 3 gives 50.
                    put("_offset", (nextImagesSearchOffset - 1) * 25)
                    put("_limit", 25)

                    put("user_id", userId)
                }

                val responseBody = service.getBlockedUsers(json.toString())

                // A body that cannot be read or parsed counts as an empty page
                var usersResult : List<BlockedUser> = try {
                    responseBody.use {
                        val body = withContext(Dispatchers.IO) { it.string() }

                        val result = gson.fromJson<Container<Data<List<BlockedUser>>>>(body)


                        // A null response or data throws here, and the surrounding catch turns
                        // that into an empty page.
                        result.response!!.data!!

                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so that a superseded load stops instead of
                    // reporting an empty page.
                    if (e is CancellationException)
                        throw e
                    emptyList()
                }


                // Clearing happens only after the new page has arrived, so a refresh keeps the old
                // rows visible until then.
                if (refresh)
                    searchResult.clear()


                nextImagesSearchOffset += 1
                // startSize and resultCount let the screen insert only the new rows, for example
                // 25 rows at position 50.
                val startSize = searchResult.size
                var resultCount = 0
                for (i in 0 until usersResult.size) {
                    searchResult.add(usersResult[i])
                    resultCount++
                }

                // A short page marks the end: 25 rows means there may be more, and 24 means none.
                imageSearchEndReached = usersResult.size < 25
                searching = false
                _data.value = Result.Success(RefreshAction(resultCount, startSize, refresh))

            } catch (e: Exception) {
                if (e is CancellationException)
                    throw e

                logcat(LogPriority.ERROR) { e.asLog() }
                // Failures reach the screen as Result.Error while the list is left unchanged.
                _data.postValue(Result.Error(e))
            }

        }

    }


    fun unBlockUser(userId : Long) {
        viewModelScope.launch {
            try {
                _unblockAction.value = Event(Result.Loading)

                service.unblockUser(userId)

                // If the user is not in the list, i is -1 and is still sent as Success(-1).
                val i = searchResult.indexOfFirst { it.user_id == userId }
                if (i >= 0)
                    searchResult.removeAt(i)
                _unblockAction.value = Event(Result.Success(i))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _unblockAction.value = Event(Result.Error(e))
            }
        }
    }



    class ViewModelFactory(val fragment: BlockedUsersFragmentV2) :
            AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // -1 marks a missing argument, so the model is never built without a user id.
            val userId = fragment.requireArguments().getLong("user_id", -1L)

            if (userId == -1L)
                throw IllegalStateException("userId are required")

            val app = fragment.requireContext()
            val service = RetroFactory.getInstance(app).createService(UserEndpoint::class.java)


            return BlockedUsersViewModelV2(userId, service, handle) as T

        }
    }
}
