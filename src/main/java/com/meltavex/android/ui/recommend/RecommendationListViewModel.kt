/*
 * Loads recommendation lists one page at a time for a single screen mode and deletes single
 * recommendations, reporting results through LiveData. A factory reads the mode, user id and anime
 * id from the fragment's arguments and rejects modes that lack the id they need.
 * getRecommendations fetches one page per call, appends the mapped items to the shared
 * searchResult list, advances nextImagesSearchOffset and posts a RefreshAction describing the
 * appended range. deleteRecommendation removes an entry from that same list and reports its former
 * index. Observers read the items from searchResult, since the LiveData carries only counts and
 * positions.
 */
package com.meltavex.android.ui.recommend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.RecommendationEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.recommend.Recommendation
import com.meltavex.android.model.recommend.toRecommendation
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logcat.LogPriority
import logcat.logcat
import logcat.asLog
import uy.kohesive.injekt.injectLazy

/**
 * The four manga modes call typed endpoints paged by page number, while the four anime modes send
 * a JSON parameter string with an item offset; both paths fill the same list. userId and animeId
 * are -1 when the fragment arguments did not supply them.
 */
class RecommendationListViewModel(
    val service: RecommendationEndpoint,
    val userId: Long,
    val animeId: Long,
    val screenMode: RecommendationListsScreenMode
) : ViewModel() {
    /**
     * The last launched page load, kept so that a new getRecommendations call can cancel one that
     * is still running.
     */
    var job: Job? = null
    /**
     * One-based page number of the next page to fetch; each successful load increments it, so
     * after page 1 arrives it holds 2.
     */
    var nextImagesSearchOffset = 1
    /**
     * True from the start of a load until its Success is posted; a load that ends in Error leaves
     * it true, and the next call then cancels that finished job before starting.
     */
    var searching = false
    /**
     * All items loaded so far, in display order. Both the loader and deleteRecommendation change
     * it on the main thread through viewModelScope, and only a refresh response clears it.
     */
    val searchResult: MutableList<Recommendation> = arrayListOf()
    /**
     * Emits Loading only for a first, non-refresh page, then either Success with the appended
     * range or Error.
     */
    private val _data = MutableLiveData<Result<RefreshAction>>()
    val data: LiveData<Result<RefreshAction>>
        get() = _data
    /**
     * Each Success carries the position that was removed from searchResult, or -1 when the entry
     * was no longer in it.
     */
    private val _deleteAction = MutableLiveData<Event<Result<Int>>>()
    val deleteAction: LiveData<Event<Result<Int>>> = _deleteAction
    /**
     * Set after every successful page to show whether that page came back shorter than a full one.
     */
    var imageSearchEndReached: Boolean = false
    /**
     * Resolved from Injekt on first access.
     */
    val prefs by injectLazy<PreferenceHelper>()
    /**
     * Read once on first use and then cached for the ViewModel's lifetime; only the
     * ANIME_MY_RECOMMENDATION request reads it, so the other modes never touch preferences.
     */
    val profileUser: ProfileData by lazy {
        prefs.profileUser().get()
    }
    var requestHasBeenSend = false

    /**
     * Deletes on the server first and only then removes the local entry, so a failed call leaves
     * searchResult unchanged and posts Error instead.
     */
    fun deleteRecommendation(model: Recommendation) {
        viewModelScope.launch {
            try {
                _deleteAction.value = Event(Result.Loading)
                // Anime and manga recommendations go to separate delete endpoints, chosen by the
                // model's flag.
                if (model.isForAnime)
                    service.deleteAnimeRecommendation(model.id)
                else service.deleteMangaRecommendation(model.id)
                // Matching by id rather than by instance finds the row even when the caller holds
                // another object with the same id; if a refresh replaced the list in the meantime
                // and the id is gone, index stays -1 and nothing is removed.
                val index = searchResult.indexOfFirst { it.id == model.id }
                if (index != -1)
                    searchResult.removeAt(index)
                _deleteAction.value = Event(Result.Success(index))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _deleteAction.value = Event(Result.Error(e))
            }

        }
    }

    /**
     * Loads page offset for the current mode. With refresh true, the old list is replaced only
     * once the response arrives, so the old items stay until then; offset 1 with refresh reloads
     * from the start.
     */
    fun getRecommendations(
        offset: Int = 1,
        refresh: Boolean = false
    ) {
        // Only one load runs at a time: a pending load is cancelled so that its late response
        // cannot append items after the newer one.
        if (searching) {
            searching = false
            job?.cancel()
        }
        // Set before launching so that the request inside the coroutine uses this offset.
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                // Throws CancellationException at once if the job was cancelled before it began
                // running.
                ensureActive()
                // Only a first, non-refresh load posts Loading; later pages and refreshes post
                // nothing until their result.
                if (offset == 1 && !refresh) {
                    _data.value = Result.Loading
                }
                when (screenMode) {
                    RecommendationListsScreenMode.MANGA_MY_RECOMMENDATION -> {
                        val response =
                            service.getMyMangaRecommendation(pageNumber = nextImagesSearchOffset)
                        // Clearing after the response rather than before the request means a
                        // failed refresh keeps the old items.
                        if (refresh)
                            searchResult.clear()
                        val newImageResult = response.data.data.map {
                            it.toRecommendation()
                        }
                        // Advanced only after a successful response, so after an error it still
                        // names the page that failed.
                        nextImagesSearchOffset++
                        val start = searchResult.size
                        // start is the list size before appending: with 20 items held and 10
                        // arriving, oldCount is 20 and addedCount is 10, so the new rows sit at
                        // positions 20 to 29; after a refresh start is 0.
                        val count = newImageResult.size
                        for (i in 0 until count) {
                            searchResult.add(newImageResult[i])
                        }
                        // The server's meta decides the end: a count of 12 against
                        // records_per_page 20 marks the end as reached, while equal values keep
                        // paging, so one more request may come back empty.
                        imageSearchEndReached =
                            response.data.meta.count < response.data.meta.records_per_page
                        // Cleared before posting so that a load an observer starts from inside
                        // this Success does not cancel the job that is still posting it.
                        searching = false
                        _data.value = Result.Success(
                            RefreshAction(
                                addedCount = count,
                                oldCount = start,
                                refresh = refresh,
                            )
                        )

                    }
                    // Public list with no id, sent to the same endpoint method as the details mode
                    // but without animeId.
                    RecommendationListsScreenMode.MANGA_LIST_RECOMMENDATION -> {
                        val response =
                            service.getPublicMangaRecommendation(pageNumber = nextImagesSearchOffset)
                        if (refresh)
                            searchResult.clear()
                        val newImageResult = response.data.data.map {
                            it.toRecommendation()
                        }
                        nextImagesSearchOffset++
                        val start = searchResult.size
                        val count = newImageResult.size
                        for (i in 0 until count) {
                            searchResult.add(newImageResult[i])
                        }
                        imageSearchEndReached =
                            response.data.meta.count < response.data.meta.records_per_page
                        searching = false
                        _data.value = Result.Success(
                            RefreshAction(
                                addedCount = count,
                                oldCount = start,
                                refresh = refresh,
                            )
                        )

                    }
                    // Uses userId, which the factory guarantees is not -1 in this mode.
                    RecommendationListsScreenMode.MANGA_USER_RECOMMENDATION -> {
                        val response =
                            service.getPublicUserMangaRecommendation(
                                userId,
                                pageNumber = nextImagesSearchOffset
                            )
                        if (refresh)
                            searchResult.clear()
                        val newImageResult = response.data.data.map {
                            it.toRecommendation()
                        }
                        nextImagesSearchOffset++
                        val start = searchResult.size
                        val count = newImageResult.size
                        for (i in 0 until count) {
                            searchResult.add(newImageResult[i])
                        }
                        imageSearchEndReached =
                            response.data.meta.count < response.data.meta.records_per_page
                        searching = false
                        _data.value = Result.Success(
                            RefreshAction(
                                addedCount = count,
                                oldCount = start,
                                refresh = refresh,
                            )
                        )

                    }
                    // Passes animeId to the public manga endpoint; the factory requires it in this
                    // mode.
                    RecommendationListsScreenMode.MANGA_MORE_DETAILS_RECOMMENDATION -> {
                        val response =
                            service.getPublicMangaRecommendation(
                                animeId,
                                pageNumber = nextImagesSearchOffset
                            )
                        if (refresh)
                            searchResult.clear()
                        val newImageResult = response.data.data.map {
                            it.toRecommendation()
                        }
                        nextImagesSearchOffset++
                        val start = searchResult.size
                        val count = newImageResult.size
                        for (i in 0 until count) {
                            searchResult.add(newImageResult[i])
                        }
                        imageSearchEndReached =
                            response.data.meta.count < response.data.meta.records_per_page
                        searching = false
                        _data.value = Result.Success(
                            RefreshAction(
                                addedCount = count,
                                oldCount = start,
                                refresh = refresh,
                            )
                        )

                    }
                    // Anime modes page by item offset rather than by page number: page 3 becomes
                    // _offset (3-1)*25 = 50 with _limit 25, sent as a JSON string.
                    RecommendationListsScreenMode.ANIME_LIST_RECOMMENDATION -> {
                        val parameters = buildJsonObject {
                            put("_offset", (nextImagesSearchOffset - 1) * 25)
                            put("_limit", 25)
                            put("list_type", "all")
                        }
                        val response = service.getRecommendations(parameters.toString())
                        if (refresh)
                            searchResult.clear()
                        // A missing response or data list counts as an empty page, which gives
                        // Success with addedCount 0 and marks the end as reached.
                        val newImageResult = response.response?.data?.map {
                            it.toRecommendation()
                        } ?: emptyList()
                        nextImagesSearchOffset++
                        val start = searchResult.size
                        val count = newImageResult.size
                        for (i in 0 until count) {
                            searchResult.add(newImageResult[i])
                        }
                        // This response has no page metadata, so fewer than the 25 requested items
                        // marks the end; exactly 25 keeps paging.
                        imageSearchEndReached = newImageResult.size < 25
                        searching = false
                        _data.value = Result.Success(
                            RefreshAction(
                                addedCount = count,
                                oldCount = start,
                                refresh = refresh,
                            )
                        )

                    }
                    // The signed-in user's own list, whose user id comes from the stored profile
                    // rather than from the constructor.
                    RecommendationListsScreenMode.ANIME_MY_RECOMMENDATION -> {
                        val parameters = buildJsonObject {
                            put("_offset", (nextImagesSearchOffset - 1) * 25)
                            put("_limit", 25)
                            put("list_type", "user_recommendations")
                            put("All", true)
                            put("user_id", profileUser.user_id)
                        }
                        val response = service.getRecommendations(parameters.toString())
                        if (refresh)
                            searchResult.clear()
                        val newImageResult = response.response?.data?.map {
                            it.toRecommendation()
                        } ?: emptyList()
                        nextImagesSearchOffset++
                        val start = searchResult.size
                        val count = newImageResult.size
                        for (i in 0 until count) {
                            searchResult.add(newImageResult[i])
                        }
                        imageSearchEndReached = newImageResult.size < 25
                        searching = false
                        _data.value = Result.Success(
                            RefreshAction(
                                addedCount = count,
                                oldCount = start,
                                refresh = refresh,
                            )
                        )

                    }
                    // Another user's list, using the constructor's userId.
                    RecommendationListsScreenMode.ANIME_USER_RECOMMENDATION -> {
                        val parameters = buildJsonObject {
                            put("_offset", (nextImagesSearchOffset - 1) * 25)
                            put("_limit", 25)
                            put("list_type", "user_recommendations")
                            put("All", true)
                            put("user_id", userId)
                        }
                        val response = service.getRecommendations(parameters.toString())
                        if (refresh)
                            searchResult.clear()
                        val newImageResult = response.response?.data?.map {
                            it.toRecommendation()
                        } ?: emptyList()
                        nextImagesSearchOffset++
                        val start = searchResult.size
                        val count = newImageResult.size
                        for (i in 0 until count) {
                            searchResult.add(newImageResult[i])
                        }
                        imageSearchEndReached = newImageResult.size < 25
                        searching = false
                        _data.value = Result.Success(
                            RefreshAction(
                                addedCount = count,
                                oldCount = start,
                                refresh = refresh,
                            )
                        )

                    }
                    // Recommendations for one title, keyed by animeId under anime_id.
                    RecommendationListsScreenMode.ANIME_MORE_DETAILS_RECOMMENDATION -> {
                        val parameters = buildJsonObject {
                            put("_offset", (nextImagesSearchOffset - 1) * 25)
                            put("_limit", 25)
                            put("list_type", "anime_recommendations")
                            put("anime_id", animeId)
                        }
                        val response = service.getRecommendations(parameters.toString())
                        if (refresh)
                            searchResult.clear()
                        val newImageResult = response.response?.data?.map {
                            it.toRecommendation()
                        } ?: emptyList()
                        nextImagesSearchOffset++
                        val start = searchResult.size
                        val count = newImageResult.size
                        for (i in 0 until count) {
                            searchResult.add(newImageResult[i])
                        }
                        imageSearchEndReached = newImageResult.size < 25
                        searching = false
                        _data.value = Result.Success(
                            RefreshAction(
                                addedCount = count,
                                oldCount = start,
                                refresh = refresh,
                            )
                        )

                    }
                }

            } catch (e: Exception) {
                // we're going to rethrow CancellationException so coroutine properly cancelled
                if (e is CancellationException) throw e
                // Any other failure leaves searchResult and the offset unchanged and posts Error,
                // which also replaces any Loading state.
                logcat(LogPriority.ERROR) { e.asLog() }
                _data.value = Result.Error(e)
            }
        }
    }


    /**
     * Builds the ViewModel from the fragment's arguments. The mode argument is required and must
     * match a RecommendationListsScreenMode name exactly, or valueOf throws
     * IllegalArgumentException.
     */
    class ViewModelFactory(
        val fragment: RecommendationListFragment
    ) : ViewModelProvider.NewInstanceFactory() {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Each ViewModel creation builds its endpoint from the fragment's context.
            val service = RetroFactory.getInstance(fragment.requireContext())
                .createService(RecommendationEndpoint::class.java)
            val modeName = checkNotNull(fragment.requireArguments().getString("mode")) {
                "mode are required"
            }
            val mode =
                RecommendationListsScreenMode.valueOf(modeName)
            // Missing ids default to -1, which the checks below treat as absent.
            val userId = fragment.arguments?.getLong("user_id", -1L) ?: -1L
            val animeId = fragment.arguments?.getLong("anime_id", -1L) ?: -1L
            // The user modes cannot request without an owner, so creation fails here with
            // IllegalStateException rather than sending -1 to the server.
            if ((mode == RecommendationListsScreenMode.ANIME_USER_RECOMMENDATION || mode == RecommendationListsScreenMode.MANGA_USER_RECOMMENDATION) && userId == -1L) {
                error("userId are required in people profile in recommendationList")
            }
            // The details modes likewise need the title's id before any request is built.
            if ((mode == RecommendationListsScreenMode.ANIME_MORE_DETAILS_RECOMMENDATION || mode == RecommendationListsScreenMode.MANGA_MORE_DETAILS_RECOMMENDATION) && animeId == -1L) {
                error("animeId are required in anime details in recommendationList")
            }
            // The unchecked cast holds only when modelClass is RecommendationListViewModel.
            return RecommendationListViewModel(service, userId, animeId, mode) as T
        }
    }
}
