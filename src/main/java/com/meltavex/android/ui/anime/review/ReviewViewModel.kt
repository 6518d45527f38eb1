/*
 * Loads reviews page by page, either for one anime or for one user, and lets the UI delete, report
 * and like them through LiveData. getReviews fills the shared searchResult list and posts an
 * AppendAction naming the slice it added, so the UI can insert just those rows. deleteReview
 * removes from the same list and posts the removed index. Delete, report, like and sort-error
 * outcomes are wrapped in Event, while the page stream posts plain Result values. The nested
 * factory reads the fragment arguments to choose the mode and builds the endpoint service.
 */
package com.meltavex.android.ui.anime.review

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.review.FlagReview
import com.meltavex.android.model.review.Review
import com.meltavex.android.model.review.toReview
import com.meltavex.android.ui.post.details.AppendAction
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.injectLazy

class ReviewViewModel(
    val userId: Long,
    val animeId: Long,
    val service: SeriesEndpoint,
    val state: SavedStateHandle,
    val fromAnime: Boolean,
) : ViewModel() {
    /**
     * True only while the getReviewFlags request is running, and reset on both success and
     * failure.
     */
    var reviewSearching = false
    var searching = false
    var requestHasBeenSend = false
    /**
     * Every loaded review in display order; positions in AppendAction and the delete index both
     * refer to this list.
     */
    val searchResult: MutableList<Review> = arrayListOf()
    var imageSearchEndReached = false
    /**
     * Next page to request; getReviews sets it to its offset argument, then adds one after each
     * successful page, so offset 1 loads page 1 and leaves 2.
     */
    var nextImagesSearchOffset = 1
    private val _data = MutableLiveData<Result<AppendAction>>()
    val data: LiveData<Result<AppendAction>>
        get() = _data

    val flags: MutableList<FlagReview> = arrayListOf()
    val prefs: PreferenceHelper by injectLazy()

    private val _deleteAction = MutableLiveData<Event<Result<Int>>>()
    val deleteAction: LiveData<Event<Result<Int>>>
        get() = _deleteAction

    private val _reportAction = MutableLiveData<Event<Result<Unit>>>()
    val reportAction: LiveData<Event<Result<Unit>>>
        get() = _reportAction

    private val _likeAction = MutableLiveData<Event<ReviewLikeAction>>()
    val likeAction: LiveData<Event<ReviewLikeAction>>
        get() = _likeAction

    private val _errorSortComments = MutableLiveData<Event<Exception>>()
    val errorSortComments: LiveData<Event<Exception>>
        get() = _errorSortComments
    /**
     * Latest getReviews coroutine, kept so a newer call can cancel it.
     */
    var job: Job? = null

    fun getReviewFlags() {
        viewModelScope.launch {
            try {
                reviewSearching = true
                val response = service.getFlagReasons()
                // Reasons are appended to whatever flags already holds.
                flags.addAll(response.data)
                reviewSearching = false
            } catch (e: Exception) {
                logcat(LogPriority.DEBUG) { e.asLog() }
                reviewSearching = false
            }
        }
    }

    fun deleteReview(review: Review) {
        viewModelScope.launch {
            try {
                _deleteAction.value = Event(Result.Loading)
                service.deleteReview(
                    review.review_id
                )
                // The lookup runs only after the server accepted the delete; if the review is
                // absent, indexOfFirst gives -1, removeAt throws, and the catch posts an Error.
                val index = searchResult.indexOfFirst {
                    it.review_id == review.review_id
                }
                searchResult.removeAt(index)
                _deleteAction.value = Event(Result.Success(index))
            } catch (e: Exception) {
                _deleteAction.value = Event(Result.Error(e))
            }
        }
    }

    fun reportReview(review: Review, flagId: String) {
        viewModelScope.launch {
            try {
                _reportAction.value = Event(Result.Loading)
                service.flagReview(
                    review.review_id,
                    flagId
                )
                _reportAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _reportAction.value = Event(Result.Error(e))
            }
        }
    }

    fun getReviews(
        offset: Int = 1,
        isSort: Boolean = false,
        orderType: String = prefs.reviewSortOrder().get()
    ) {
        // A load still in flight is cancelled, so only the newest request writes to searchResult
        // and data.
        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                // Loading is posted only for an anime re-sort, where the list is about to be
                // replaced.
                if (fromAnime && isSort) {
                    _data.value = Result.Loading
                }
                // Returns early by throwing if this job was cancelled before the request starts.
                ensureActive()
                val result = if (fromAnime) {
                    service.getReviews(
                        animeId,
                        nextImagesSearchOffset,
                        orderType
                    )
                } else {
                    service.getUserReviews(
                        userId,
                        nextImagesSearchOffset
                    )
                }
                val data = result.toReview()
                nextImagesSearchOffset += 1
                // The sort order is saved and the list cleared only after the new page arrives, so
                // a failed sort keeps the old list and the old preference.
                if (fromAnime && isSort) {
                    prefs.reviewSortOrder().set(orderType)
                    searchResult.clear()
                }
                // With 20 reviews held and a page of 10, positionStart is 20 and itemCount 10;
                // after a sort clears the list, positionStart is 0.
                val positionStart = searchResult.size
                var itemCount = 0
                for (element in data) {
                    searchResult.add(element)
                    itemCount++
                }
                // A page shorter than a full page means there is nothing more to load
                imageSearchEndReached =
                    !(result.data.meta.count >= result.data.meta.records_per_page)
                searching = false
                _data.value = Result.Success(AppendAction(
                    itemCount,
                    positionStart,
                    isSort
                ))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logcat(LogPriority.DEBUG) { e.asLog() }
                // Sort failures go to errorSortComments, leaving data at its last value so the
                // shown list stays.
                if (isSort) {
                    _errorSortComments.value = Event(e)
                } else {
                    _data.value = Result.Error(e)
                }
            }
        }
    }

    fun likeReview(review: Review) {
        viewModelScope.launch {
            try {
                service.likeReview(review.review_id)
                // On success the liked state flips; likingOngoing is cleared on both paths.
                review.apply {
                    likingOngoing = false
                    isLiked = !isLiked
                }
                _likeAction.value = Event(ReviewLikeAction.Success(review))
            } catch (e: Exception) {
                logcat(LogPriority.DEBUG) { e.asLog() }
                // On failure isLiked is left unchanged and likes_count moves one step in its
                // direction: up if still liked, down if not.
                review.apply {
                    likingOngoing = false
                    if (isLiked) {
                        likes_count++
                    } else {
                        likes_count--
                    }
                }
                _likeAction.value = Event(ReviewLikeAction.Error(review, e))
            }
        }
    }

    /**
     * Builds the view model from the fragment's arguments and the SavedStateHandle supplied by the
     * framework.
     */
    class ViewModelFactory(
        val fragment: ReviewFragment,
    ) : AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            val animeId = fragment.requireArguments().getLong(
                "anime_id", -1
            )
            val userId = fragment.requireArguments().getLong(
                "user_id", -1
            )
            val fromAnime = fragment.requireArguments().getBoolean(
                "from_anime",
                false
            )
            // Only the id for the chosen mode is checked; -1 is the default for a missing
            // argument, so a missing id makes error throw IllegalStateException.
            if (fromAnime) {
                if (animeId == -1L) {
                    error("anime_id are required")
                }
            } else {
                if (userId == -1L) {
                    error("userId are required")
                }
            }
            // The endpoint service is created from RetroFactory with the fragment's context at
            // construction time.
            val service = RetroFactory.getInstance(
                fragment.requireContext()
            ).createService(SeriesEndpoint::class.java)
            @Suppress("UNCHECKED_CAST")
            return ReviewViewModel(
                animeId = animeId,
                service = service,
                state = handle,
                userId = userId,
                fromAnime = fromAnime,
            ) as T
        }
    }
}
