/*
 * Loads pages of recommendation details for one screen and toggles likes on them, publishing
 * results through LiveData. The screen mode chooses the request: anime modes post a JSON body with
 * offset, limit and id filters, while manga modes call one of two manga endpoints with ids. Each
 * page is mapped to Recommendation objects and appended to searchResult. On page one its first
 * item also becomes header, and a RefreshAction with the new and previous sizes is posted to data.
 * A fetch starts from init, and a later call made while one is running cancels it. The nested
 * factory builds the view model from the fragment's arguments, using -1 for absent ids.
 */
package com.meltavex.android.ui.recommend.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.RecommendationEndpoint
import com.meltavex.android.model.recommend.Recommendation
import com.meltavex.android.model.recommend.toRecommendation
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import java.util.concurrent.CancellationException

/**
 * Id parameters use -1 to mean absent. Anime requests leave the matching filter key out of the
 * body in that case.
 */
class RecommendationDetailsViewModel(
    val service: RecommendationEndpoint,
    val screenMode: RecommendationDetailsScreenMode,
    val seriesId: Long,
    val recommendedSeriesId: Long,
    val userId: Long,
    val recommendationId: Long
) : ViewModel() {
    /**
     * Set only when page 1 is loaded, to the first item of that page.
     */
    var header: Recommendation? = null

    /**
     * True while a fetch is running. It is cleared only after a page has been appended.
     */
    var searching = false
    /**
     * Anime modes set this to true after any page. Manga modes compare the page metadata.
     */
    var imageSearchEndReached = false
    /**
     * Accumulates every loaded page in order. It is emptied only by a refresh, after that
     * refresh's request has returned.
     */
    val searchResult = mutableListOf<Recommendation>()
    /**
     * The 1-based page number of the next fetch. It is reset to the requested offset when a fetch
     * starts and incremented once that page is stored.
     */
    var nextImagesSearchOffset: Int = 1

    private val _data = MutableLiveData<Result<RefreshAction>>()
    val data: LiveData<Result<RefreshAction>>
        get() = _data

    /**
     * Emits Loading and then Success or Error for each like call.
     */
    private val _likeAction = MutableLiveData<Event<Result<Recommendation>>>()
    val likeAction: LiveData<Event<Result<Recommendation>>>
        get() = _likeAction

    /**
     * Keeps the latest fetch so the next call can cancel it.
     */
    var job: Job? = null

    /**
     * The first page is requested at construction, with offset 1 and no refresh.
     */
    init {
        getRecommendations()
    }

    @Suppress("NestedBlockDepth")
    fun getRecommendations(offset: Int = 1, refresh: Boolean = false) {
        // Cancelling the running fetch means only the newest call writes to searchResult, header
        // and data.
        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                // Throws at once if the job was cancelled before its body ran.
                ensureActive()
                when (screenMode) {
                    RecommendationDetailsScreenMode.FROM_ANIME_DETAILS,
                    RecommendationDetailsScreenMode.FROM_MORE_ANIME_DETAILS,
                    RecommendationDetailsScreenMode.FROM_ANIME_LIST_RECOMMENDATION -> {

                        val postParams = buildJsonObject {
                            when (screenMode) {
                                RecommendationDetailsScreenMode.FROM_ANIME_DETAILS -> {
                                    // Converts the page number into an item offset: page 3 gives
                                    // (3 - 1) * 25 = 50.
                                    put("_offset", (nextImagesSearchOffset - 1) * 25)
                                    put("_limit", 25)
                                    put("_order_by", "top_recommendations")
                                    put("list_type", "recommendation_details")

                                    if (userId != -1L) {
                                        put("user_id", userId)
                                    }
                                    if (recommendedSeriesId != -1L) {
                                        put("recommended_anime_id", recommendedSeriesId)
                                    }
                                    if (seriesId != -1L) {
                                        put("anime_id", seriesId)
                                    }
                                }
                                // Same paging as above but with no _order_by key, so the server's
                                // default order applies.
                                RecommendationDetailsScreenMode.FROM_MORE_ANIME_DETAILS -> {
                                    put("_offset", (nextImagesSearchOffset - 1) * 25)
                                    put("_limit", 25)
                                    put("list_type", "recommendation_details")

                                    if (userId != -1L) {
                                        put("user_id", userId)
                                    }
                                    if (recommendedSeriesId != -1L) {
                                        put("recommended_anime_id", recommendedSeriesId)
                                    }
                                    if (seriesId != -1L) {
                                        put("anime_id", seriesId)
                                    }
                                }
                                RecommendationDetailsScreenMode.FROM_ANIME_LIST_RECOMMENDATION -> {
                                    // One item per page, so the page number minus one is the item
                                    // offset: page 3 gives offset 2, limit 1.
                                    put("_offset", nextImagesSearchOffset - 1)
                                    put("_limit", 1)
                                    put("list_type", "recommendation_details")

                                    if (userId != -1L) {
                                        put("user_id", userId)
                                    }
                                    if (seriesId != -1L) {
                                        put("anime_id", seriesId)
                                    }
                                    if (recommendedSeriesId != -1L) {
                                        put("recommended_anime_id", recommendedSeriesId)
                                    }
                                }
                                else -> {}
                            }
                        }
                        val container = service.getRecommendations(postParams.toString())
                        // Clearing happens only after the request succeeded, so a failed refresh
                        // leaves the old list in place.
                        if (refresh)
                            searchResult.clear()
                        // A null response or data throws here, and the catch below reports it as
                        // an Error.
                        val pagingData = container.response!!.data!!.map {
                            it.toRecommendation()
                        }
                        // Prepares the following call; for example, a load of page 1 leaves this
                        // at 2.
                        nextImagesSearchOffset++
                        val previousSize = searchResult.size
                        val currentSize = pagingData.size

                        // An empty first page throws IndexOutOfBoundsException, which is reported
                        // as an Error.
                        if (offset == 1) {
                            header = pagingData[0]
                        }
                        for (element in pagingData.indices) {
                            searchResult.add(pagingData[element])
                        }
                        // Set regardless of how many items came back.
                        imageSearchEndReached = true
                        searching = false
                        // previousSize is read after any refresh clear, so on a refresh it is 0.
                        // After appending a 25-item second page it would be 25.
                        _data.value = Result.Success(
                            RefreshAction(
                                currentSize,
                                previousSize,
                                refresh
                            )
                        )
                    }
                    RecommendationDetailsScreenMode.FROM_MANGA_LIST_RECOMMENDATION,
                    RecommendationDetailsScreenMode.FROM_MORE_MANGA_DETAILS,
                    RecommendationDetailsScreenMode.FROM_MANGA_DETAILS -> {
                        // The list-recommendation mode fetches a single recommendation by
                        // recommendationId. The other two modes page by series ids and the page
                        // number.
                        val recommendationPaging =
                            if (screenMode == RecommendationDetailsScreenMode.FROM_MANGA_LIST_RECOMMENDATION) {
                                service.getOneMangaRecommendationDetails(recommendationId)
                            } else {
                                service.getMangaRecommendationsDetails(
                                    seriesId,
                                    recommendedSeriesId,
                                    nextImagesSearchOffset
                                )
                            }
                        if (refresh)
                            searchResult.clear()
                        val pagingData = recommendationPaging.data.data.map {
                            it.toRecommendation()
                        }
                        nextImagesSearchOffset++
                        val previousSize = searchResult.size
                        val currentSize = pagingData.size

                        if (offset == 1) {
                            header = pagingData[0]
                        }
                        for (element in pagingData.indices) {
                            searchResult.add(pagingData[element])
                        }
                        // For example, meta.count 12 with records_per_page 25 marks the end, while
                        // 25 and 25 does not.
                        imageSearchEndReached =
                            recommendationPaging.data.meta.count < recommendationPaging.data.meta.records_per_page
                        searching = false
                        _data.value = Result.Success(
                            RefreshAction(
                                currentSize,
                                previousSize,
                                refresh
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that a superseded fetch is not posted as an error.
                // On the JVM this is the same class that coroutines use.
                if (e is CancellationException)
                    throw e
                else {
                    logcat(LogPriority.ERROR) { e.asLog() }
                    _data.value = Result.Error(e)
                }
            }
        }
    }

    /**
     * Sends the like toggle for the anime or manga endpoint, then mirrors the change on the given
     * object.
     */
    fun like(model: Recommendation) {
        viewModelScope.launch {
            try {
                _likeAction.value = Event(Result.Loading)
                if (model.isForAnime)
                    service.likeAnimeRecommendation(model.id)
                else service.likeMangaRecommendation(model.id)
                // The model is changed in place and only after the request succeeds, so a failure
                // leaves its like state untouched. Any value other than "Yes" is treated as not
                // liked.
                if (model.userHasLiked == "Yes") {
                    model.userHasLiked = "No"
                    model.likesCount -= 1
                } else {
                    model.userHasLiked = "Yes"
                    model.likesCount += 1
                }
                _likeAction.value = Event(Result.Success(model))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _likeAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Reads its constructor arguments from the fragment's arguments bundle and builds the endpoint
     * service from the fragment's context.
     */
    class ViewModelFactory(val fragment: RecommendationDetailsFragment) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return with(fragment) {
                RecommendationDetailsViewModel(
                    RetroFactory.getInstance(requireContext())
                        .createService(RecommendationEndpoint::class.java),
                    screenMode = requireArguments().getString("mode")?.let {
                        RecommendationDetailsScreenMode.valueOf(it)
                    } ?: throw IllegalStateException("mode are required"),
                    seriesId = arguments?.getLong("series_id", -1L) ?: -1L,
                    recommendedSeriesId = arguments?.getLong("recommended_series_id", -1L) ?: -1L,
                    userId = arguments?.getLong("user_id", -1L) ?: -1L,
                    recommendationId = (arguments?.getLong("recommendation_id", -1L) ?: -1L)
                        .takeIf { it != -1L }
                        ?: throw IllegalStateException("recommendation_id are required")
                ) as T
            }
        }
    }
}
