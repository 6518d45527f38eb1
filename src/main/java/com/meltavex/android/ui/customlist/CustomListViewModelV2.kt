/*
 * Loads paged custom lists of anime or manga into a list held here, likes a list, and adds or
 * removes one title from a list, reporting each outcome through LiveData. getCustomList builds a
 * raw OkHttp request whose URL depends on the screen mode, appends the decoded page to
 * searchResult and publishes a SortRefreshAction that describes the appended range. like also
 * calls OkHttp directly, while adding and removing go through the CustomListEndPoint service;
 * those three actions emit one-shot Events of Loading and then Success or Error. The nested
 * factory reads mode, anime_id and user_id from the fragment arguments, checks that the chosen
 * mode has the ids it needs, and builds the view model, which fetches page 1 on creation in every
 * mode except USER_ANIME_CUSTOM_LIST.
 */
package com.meltavex.android.ui.customlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.Constants
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.CustomListEndPoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.CustomListItem
import com.meltavex.android.model.CustomListResponse
import com.meltavex.android.model.isChecked
import com.meltavex.android.model.toCustomListItems
import com.meltavex.android.network.await
import com.meltavex.android.ui.customlist.CustomListFragmentV2.Modes
import com.meltavex.android.util.lang.withIOContext
import com.meltavex.android.util.result.Event
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

class CustomListViewModelV2(
    val httpClient: OkHttpClient,
    val service: CustomListEndPoint,
    val screenMode: CustomListFragmentV2.Modes,
    val animeId: Long,
    val userId: Long,
) : ViewModel() {
    /**
     * The most recent page load, kept so that a new call to getCustomList can cancel a load that
     * is still running.
     */
    var job: Job? = null

    var requestHasBeenSend = false
    /**
     * Set when a page load starts and cleared once its items have been appended; a call that finds
     * it set cancels job first.
     */
    var searching = false
    /**
     * Items from every page loaded so far, in order; emptied when page 1 or a refresh is loaded.
     */
    val searchResult: MutableList<CustomListItem> = ArrayList()
    /**
     * True once a page came back with fewer records than records_per_page.
     */
    var imageSearchEndReached = false
    /**
     * 1-based page number sent as _page_number; getCustomList(3) requests page 3 and leaves this
     * at 4 after success.
     */
    var nextImagesSearchOffset = 1

    private val _data = MutableLiveData<com.meltavex.android.util.result.Result<SortRefreshAction>>()
    val data: LiveData<com.meltavex.android.util.result.Result<SortRefreshAction>> = _data

    private val _likeAction = MutableLiveData<Event<com.meltavex.android.util.result.Result<Unit>>>()
    val likeAction: LiveData<Event<com.meltavex.android.util.result.Result<Unit>>> = _likeAction

    private val _addToListAction = MutableLiveData<Event<com.meltavex.android.util.result.Result<Unit>>>()
    val addToListAction: LiveData<Event<com.meltavex.android.util.result.Result<Unit>>> = _addToListAction

    private val _removeToListAction = MutableLiveData<Event<com.meltavex.android.util.result.Result<Unit>>>()
    val removeToListAction: LiveData<Event<com.meltavex.android.util.result.Result<Unit>>> = _removeToListAction

    private val prefs: PreferenceHelper by injectLazy()

    /**
     * In USER_ANIME_CUSTOM_LIST mode nothing is fetched here, so the caller has to start the first
     * load itself.
     */
    init {
        if (screenMode != CustomListFragmentV2.Modes.USER_ANIME_CUSTOM_LIST) {
            getCustomList()
        }
    }

    /**
     * Appends one page to searchResult on success, or sets data to Error. Page 1 or refresh = true
     * replace the current items instead.
     */
    fun getCustomList(offset: Int = 1, refresh: Boolean = false) {
        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                // Only a first, non-refresh load shows Loading; later pages and refreshes keep the
                // current list on screen while they load.
                if (offset == 1 && !refresh) {
                    _data.value = com.meltavex.android.util.result.Result.Loading
                }
                // Exits at once if this job was cancelled by a newer call before any request is
                // built.
                ensureActive()

                // The second value marks whether the fetched lists hold anime (true) or manga (false)
                val (request, isAnime) = when (screenMode) {
                    // Browse modes send scope=all plus the stored sort order, MY_ modes send only
                    // the page, USER_ modes add user_id, and DETAILS_ADD modes pass animeId with
                    // scope=add_to_list.
                    Modes.ANIME_CUSTOM_LIST -> Request.Builder().url(
                        "${Constants.baseUrl}anime-social/api/custom-lists?_page_number=$nextImagesSearchOffset&scope=all&_order_by=${prefs.animeCustomListOrder().get()}"
                    ).build() to true
                    Modes.MY_ANIME_CUSTOM_LIST -> Request.Builder().url(
                        "${Constants.baseUrl}anime-social/api/custom-lists?_page_number=$nextImagesSearchOffset"
                    ).build() to true
                    Modes.USER_ANIME_CUSTOM_LIST -> Request.Builder().url(
                        "${Constants.baseUrl}anime-social/api/custom-lists?_page_number=$nextImagesSearchOffset&user_id=$userId"
                    ).build() to true
                    Modes.ANIME_DETAILS_ADD -> Request.Builder().url(
                        "${Constants.baseUrl}anime-social/api/custom-lists?_page_number=$nextImagesSearchOffset&anime_id=$animeId&scope=add_to_list"
                    ).build() to true
                    Modes.MANGA_CUSTOM_LIST -> Request.Builder().url(
                        "${Constants.baseUrl}anime-social/api/manga/custom-lists?_page_number=$nextImagesSearchOffset&scope=all&_order_by=${prefs.mangaCustomListOrder().get()}"
                    ).build() to false
                    Modes.MY_MANGA_CUSTOM_LIST -> Request.Builder().url(
                        "${Constants.baseUrl}anime-social/api/manga/custom-lists?_page_number=$nextImagesSearchOffset"
                    ).build() to false
                    Modes.USER_MANGA_CUSTOM_LIST -> Request.Builder().url(
                        "${Constants.baseUrl}anime-social/api/manga/custom-lists?_page_number=$nextImagesSearchOffset&user_id=$userId"
                    ).build() to false
                    // The manga id also comes from animeId, the single id argument the view model
                    // takes.
                    Modes.MANGA_DETAILS_ADD -> Request.Builder().url(
                        "${Constants.baseUrl}anime-social/api/manga/custom-lists?_page_number=$nextImagesSearchOffset&manga_id=$animeId&scope=add_to_list"
                    ).build() to false
                }
                // A missing body is decoded as an empty string, which fails to parse; that
                // exception reaches the catch below and becomes Error.
                val result = withIOContext {
                    httpClient.newCall(request).await().use {
                        Injekt.get<Json>().decodeFromString<CustomListResponse>(it.body?.string() ?: "")
                    }
                }
                if (offset == 1 || refresh) {
                    searchResult.clear()
                }
                // offset is the list size before appending and count is how many items were added:
                // with 20 held and a 10-item page, offset 20 and count 10.
                var count = 0
                val searchResultSize = searchResult.size
                // Each item records its media type so that like and addOrRemove can choose the
                // anime or the manga endpoint later.
                val models = result.toCustomListItems().onEach { it.isAnime = isAnime }
                nextImagesSearchOffset += 1
                models.forEach { model ->
                    searchResult.add(model)
                    count += 1
                }

                // A page whose meta.count is 7 with records_per_page 20 sets this to true; a full
                // page of 20 leaves it false.
                imageSearchEndReached = result.data.meta.count < result.data.meta.records_per_page
                searching = false

                _data.value =
                    com.meltavex.android.util.result.Result.Success(
                        SortRefreshAction(
                            count = count,
                            offset = searchResultSize,
                            isRefresh = refresh,
                            isSearchEndReached = false,
                        ),
                    )
            } catch (e: Exception) {
                // A cancelled job is rethrown rather than shown as an error; on the JVM the
                // coroutine CancellationException is this same class.
                if (e is CancellationException) throw e
                logcat(LogPriority.ERROR) { e.asLog() }
                _data.value = com.meltavex.android.util.result.Result.Error(e)
            }
        }
    }

    /**
     * Posts custom_list_id as a form field, with the like URL chosen by model.isAnime. Success
     * means only that await returned without throwing; the response is not inspected.
     */
    fun like(model: CustomListItem) {
        viewModelScope.launch {
            try {
                _likeAction.value = Event(com.meltavex.android.util.result.Result.Loading)
                val body = FormBody.Builder().apply {
                    add("custom_list_id", model.id.toString())
                }.build()
                val url = if (model.isAnime) {
                    "${Constants.baseUrl}anime-social/api/custom-lists/like"
                } else {
                    "${Constants.baseUrl}anime-social/api/manga/custom-list/like"
                }
                val request = Request.Builder().url(url).post(body).build()
                withIOContext {
                    // The body is not needed, and closing the response releases its connection.
                    httpClient.newCall(request).await().close()
                }
                _likeAction.value = Event(com.meltavex.android.util.result.Result.Success(Unit))
            } catch (e: Exception) {
                _likeAction.value = Event(com.meltavex.android.util.result.Result.Error(e))
            }
        }
    }

    /**
     * A checked item is added to the list and an unchecked one is removed, using animeId as the
     * title. It throws IllegalStateException on the calling thread before launching when animeId
     * is -1, and that error is not turned into an Event.
     */
    fun addOrRemove(model: CustomListItem) {
        if (model.isChecked) {
            if (animeId == -1L) {
                error("animeId are required")
            }
            viewModelScope.launch {
                try {
                    _addToListAction.value = Event(com.meltavex.android.util.result.Result.Loading)
                    if (model.isAnime) {
                        service.addAnimeToCustomList(model.id, animeId)
                    } else {
                        service.addMangaToCustomList(model.id, animeId)
                    }
                    // Records the new membership on the item itself so the row reflects it without
                    // reloading the page; removal below stores "false" in the same way.
                    model.anime_exist_in_list = "True"
                    _addToListAction.value = Event(com.meltavex.android.util.result.Result.Success(Unit))
                } catch (e: Exception) {
                    _addToListAction.value = Event(com.meltavex.android.util.result.Result.Error(e))
                }
            }
        } else {
            if (animeId == -1L) {
                error("animeId are required")
            }
            viewModelScope.launch {
                try {
                    _removeToListAction.value = Event(com.meltavex.android.util.result.Result.Loading)
                    if (model.isAnime) {
                        service.deleteAnimeFromCustomList(model.id, animeId.toString())
                    } else {
                        service.deleteMangaFromCustomList(model.id, animeId.toString())
                    }
                    model.anime_exist_in_list = "false"
                    _removeToListAction.value = Event(com.meltavex.android.util.result.Result.Success(Unit))
                } catch (e: Exception) {
                    _removeToListAction.value = Event(com.meltavex.android.util.result.Result.Error(e))
                }
            }
        }
    }

    /**
     * Builds CustomListViewModelV2 from the fragment arguments, whatever modelClass is asked for,
     * so the unchecked cast holds only when that class is requested.
     */
    class ViewModelFactory(
        val fragment: CustomListFragmentV2,
    ) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // mode must be present and must match a Modes constant name; a missing value hits
            // error(), and an unknown name makes valueOf throw.
            val screenMode = fragment.requireArguments().getString("mode")?.let { Modes.valueOf(it) } ?: error("mode are required")
            // -1 marks an id that was not passed, and addOrRemove tests for the same value.
            val animeId = fragment.arguments?.getLong("anime_id", -1L) ?: -1L
            if (screenMode == Modes.ANIME_DETAILS_ADD || screenMode == Modes.MANGA_DETAILS_ADD) {
                // The takeIf result is thrown away; the line only fails construction when a
                // details-add mode has no anime_id.
                animeId.takeIf { it != -1L } ?: error("anime_id are required")
            }
            val userId = fragment.arguments?.getLong("user_id", -1L) ?: -1L
            // USER_ modes put user_id into the request URL, so it is required for them.
            if (screenMode == Modes.USER_ANIME_CUSTOM_LIST || screenMode == Modes.USER_MANGA_CUSTOM_LIST) {
                userId.takeIf { it != -1L } ?: error("user_id are required")
            }
            return CustomListViewModelV2(
                RetroFactory.getInstance(fragment.requireContext()).httpClient,
                RetroFactory.getInstance(fragment.requireContext()).createService(CustomListEndPoint::class.java),
                screenMode,
                animeId,
                userId,
            ) as T
        }
    }
}
