/*
 * Loads pages of a user's manga list from the server into an in-memory list and removes entries
 * from it, reporting both through LiveData for a fragment to observe. getMangas runs one request
 * at a time, cancelling any still in flight, appends the page to searchResult and posts a
 * RefreshAction saying where the new rows start. removeManga calls the server removal that fits
 * the mode, then drops the matching row and posts its former index as a one-shot Event. The nested
 * factory reads mode, order and user id from the fragment's arguments and builds the endpoint.
 */
package com.meltavex.android.ui.manga

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.ui.manga.MangaBrowseScreenMode.*
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.injectLazy

import java.util.concurrent.CancellationException

class MangaBrowseViewModel(
        val mode: MangaBrowseScreenMode,
        val service: MangaEndPoint,
        val orderBy: String,
        val userId: Long,
        val state: SavedStateHandle
) : ViewModel() {

    /**
     * Rows from all loaded pages; getMangas appends to it and removeManga removes from it.
     */
    val searchResult: MutableList<MangaPagingItem> = arrayListOf()

    private val _data = MutableLiveData<Result<RefreshAction>>()
    val data: LiveData<Result<RefreshAction>> = _data

    private val _deleteAction = MutableLiveData<Event<Result<Int>>>()
    val deleteAction: LiveData<Event<Result<Int>>> = _deleteAction

    val prefs : PreferenceHelper by injectLazy()

    /**
     * Read only when userId is -1, so the signed-in profile's own list is shown.
     */
    val profileUserId: Long by lazy { prefs.profileUser().get().user_id }

    /**
     * Page number for the next request; it starts at 1 and rises by one after each successful
     * page.
     */
    var nextImagesSearchOffset = 1
    var searching = false
    var job: Job? = null

    val selectedItems: MutableList<MangaPagingItem> = arrayListOf()

    var imageSearchEndReached = false

    var requestHasBeenSend = false


    // Query
    var query: String
        get() = state["character_query"] ?: ""
        set(query) { state["character_query"] = query }


    fun getMangas(
            offset: Int = 1,
            searchText: String = "",
            force: Boolean = false,
            refresh: Boolean = false,
            mangaType: String = ""
    ) {
        // A new call supersedes a running one, so the old job is cancelled before it can post a
        // stale page.
        if (searching) {
            searching = false
            job?.cancel()
        }

        nextImagesSearchOffset = offset
        query = searchText
        searching = true

        job = viewModelScope.launch {
            try {
                if (force)
                    // Only a forced load shows Loading; paging and refresh keep the current list
                    // visible meanwhile.
                    _data.value = Result.Loading
                ensureActive()

                val id =  if (userId == -1L) profileUserId.toString() else userId.toString()
                val response = service.getMangaPaging(
                        nextImagesSearchOffset,
                        orderBy,
                        "",
                        mode.value,
                        mangaType,
                        "",
                        "",
                        "",
                        "",
                        "",
                        id
                )

                // Cleared only after the response arrives, so a failed reload leaves the old rows
                // in place.
                if (force || refresh)
                    searchResult.clear()

                val newCharacters = response.data.data
                nextImagesSearchOffset += 1

                // Example: with 20 rows held and 15 returned, the RefreshAction reports start 20
                // and count 15; after a clear, start is 0.
                val startIndex = searchResult.size
                var insertedCount = 0

                newCharacters.forEach { newCharacter ->
                    searchResult.add(newCharacter)
                    insertedCount++
                }

                // A page shorter than records_per_page is taken as the last one, e.g. 7 of 20 sets
                // the flag.
                imageSearchEndReached = response.data.meta.count < response.data.meta.records_per_page

                searching = false
                _data.value = Result.Success(RefreshAction(insertedCount, startIndex, refresh))
            } catch (e: Exception) {
                // Rethrown so cancellation by a newer getMangas call or by the scope ends the
                // coroutine without posting an Error.
                if (e is CancellationException) throw e
                logcat(LogPriority.ERROR) { e.asLog() }
                _data.value = Result.Error(e)
            }
        }
    }

    fun removeManga(mangaId: Long) {
        viewModelScope.launch {
            try {

                _deleteAction.value = Event(Result.Loading)

                // USER_ modes make no server call and only drop the row locally.
                when(mode) {
                    MY_FAV_MANGA -> service.removeFromFav(mangaId)
                    MY_COMPLETED_MANGA, MY_READING_MANGA, MY_PLAN_TO_READ_MANGA, MY_ON_HOLD_MANGA, MY_DROPPED_MANGA ->
                        service.removeFromList(mangaId)

                    else -> {}
                }

                // Last position holding this manga, or -1 when absent
                val i = searchResult.listIterator(searchResult.size)
                var index: Long = -1L
                while (i.hasPrevious()) {
                    if (i.previous().manga_id== mangaId) {
                        // previous() leaves the cursor just before the match, so nextIndex() is
                        // its index: in a list of 5 with the match at 3, it returns 3.
                        index = i.nextIndex().toLong()
                        break
                    }
                }

                searchResult.removeAt(index.toInt())

                // The posted value is the removed row's former position in searchResult.
                _deleteAction.value = Event(Result.Success(index.toInt()))

            } catch (e: Exception) {
                _deleteAction.value = Event(Result.Error(e))
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    class ViewModelFactory (val fragment: MangaBrowseFragment) : AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // The mode argument must be an enum constant name such as MY_FAV_MANGA; a missing one
            // fails here and an unknown one makes valueOf throw.
            val mode = MangaBrowseScreenMode.valueOf(fragment.requireArguments().getString("mode") ?: error("mode are required"))
            val service = RetroFactory.getInstance(fragment.requireContext()).createService(MangaEndPoint::class.java)
            val orderBy = fragment.arguments?.getString("order") ?: ""
            // A missing user_id or a missing arguments bundle both yield -1, which getMangas maps
            // to the profile user.
            val userId = fragment.arguments?.getLong("user_id", -1L) ?: -1L
            return MangaBrowseViewModel(mode = mode, service = service, orderBy = orderBy, userId = userId, handle) as T
        }
    }
}
