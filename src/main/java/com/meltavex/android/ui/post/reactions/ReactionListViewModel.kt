/*
 * Loads a paged list of users who reacted to a post or a comment, and lets the screen follow or
 * unfollow them. The factory reads the reaction type and a post or comment id from the fragment's
 * arguments and builds both endpoint services. getReactions fetches one page, appends it to
 * searchResult and posts how many rows were added and where they start. follow and unFollow call
 * the follow endpoint, flip the user's following flag and post that user with its index in
 * searchResult, each result wrapped in a one-shot Event.
 */
package com.meltavex.android.ui.post.reactions

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.FollowEndPoint
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.post.ReactionResponse
import com.meltavex.android.model.post.ReactionUser
import com.meltavex.android.model.post.toReactionList
import com.meltavex.android.model.user.ProfileData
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

class ReactionListViewModel(
    val service: PostEndPoint,
    val followService: FollowEndPoint,
    val postId: Long,
    val commentId: Long,
    val reaction: String,
    state: SavedStateHandle
) : ViewModel() {

    /**
     * Set after each page: true once a page's count is below records_per_page.
     */
    var imageSearchEndReached = false
    var job: Job? = null
    /**
     * True while a page load runs, so the next getReactions call cancels that load before starting
     * its own.
     */
    var searching = false
    var requestHasBeenSend = false
    /**
     * Rows from every page loaded so far, in load order; nothing here clears it, so each page is
     * appended after the previous ones.
     */
    val searchResult: MutableList<ReactionUser> = mutableListOf()
    /**
     * Page number sent to the endpoint; after page 1 loads it holds 2.
     */
    var nextImagesSearchOffset: Int = 1

    /**
     * Carries (added, oldIndex): with 10 rows already held and a page of 5, it posts (5, 10),
     * ready for a range insert at index 10.
     */
    private val _data = MutableLiveData<Result<Pair<Int, Int>>>()
    val data: LiveData<Result<Pair<Int, Int>>>
        get() = _data

    private val _followAction = MutableLiveData<Event<Result<Pair<ReactionUser, Int>>>>()
    val followAction: LiveData<Event<Result<Pair<ReactionUser, Int>>>>
        get() = _followAction

    private val _unFollowAction = MutableLiveData<Event<Result<Pair<ReactionUser, Int>>>>()
    val unFollowAction: LiveData<Event<Result<Pair<ReactionUser, Int>>>>
        get() = _unFollowAction

    val prefs: PreferenceHelper by injectLazy()
    /**
     * Read once on first use, then passed as owner to every page mapping.
     */
    val profile: ProfileData by lazy { prefs.profileUser().get() }

    fun getReactions(offset: Int = 1) {
        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                ensureActive()
                val dataList: ReactionResponse
                // The post id wins when both ids are set; -1 marks an id as absent.
                if (postId != -1L)
                    dataList = service.getReactionList(postId, reaction, nextImagesSearchOffset)
                else if (commentId != -1L)
                    dataList = service.getCommentsReactionList(commentId, reaction, nextImagesSearchOffset)
                else
                    error("postId and commentId can not both be null or -1")

                val result = dataList.toReactionList(owner = profile)
                // Advanced only after the fetch and mapping succeed, so a failed page is asked for
                // again under the same number.
                nextImagesSearchOffset++

                val oldIndex = searchResult.size
                var added = 0
                for (i in result.indices) {
                    searchResult.add(result[i])
                    added += 1
                }

                // A page shorter than the page size means there is nothing more to load
                imageSearchEndReached =
                    dataList.data.meta.count < dataList.data.meta.records_per_page

                searching = false
                _data.value = Result.Success(Pair(added, oldIndex))
            } catch (e: Exception) {
                // A load cancelled by a newer getReactions call rethrows here, so it posts no
                // error.
                if (e is CancellationException) throw e
                logcat(LogPriority.DEBUG) { e.asLog() }

                _data.value = Result.Error(e)
            }
        }
    }

    fun follow(item: ReactionUser) {
        viewModelScope.launch {
            try {
                // Loading is posted before the request, so the screen can show progress until
                // Success or Error replaces it.
                _followAction.value = Event(Result.Loading)
                followService.follow(item.user_id)
                item.following = true
                // Position is -1 when the user is not in the loaded rows.
                val position = searchResult.indexOfFirst { it.user_id == item.user_id }
                _followAction.value = Event(Result.Success(Pair(item, position)))

            } catch (e: Exception) {
                e.printStackTrace()
                _followAction.value = Event(Result.Error(e))
            }
        }
    }

    fun unFollow(item: ReactionUser) {
        viewModelScope.launch {
            try {
                _unFollowAction.value = Event(Result.Loading)
                followService.unFollow(item.user_id)
                item.following = false
                val position = searchResult.indexOfFirst { it.user_id == item.user_id }
                _unFollowAction.value = Event(Result.Success(Pair(item, position)))

            } catch (e: Exception) {
                e.printStackTrace()
                _unFollowAction.value = Event(Result.Error(e))
            }
        }
    }

    class ViewModelFactory(val fragment: ReactionListFragment) :
        AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            val reaction = fragment.requireArguments().getString("react_type") ?: error("react_type are required")
            // A missing id becomes -1; the check below requires at least one of the two ids.
            val postId = fragment.arguments?.getLong("id", -1L) ?: -1L
            val commentId = fragment.arguments?.getLong("comment_id", -1L) ?: -1L
            if (postId == -1L && commentId == -1L)
                error("postId or commentId are required")
            val service = RetroFactory.getInstance(fragment.requireContext()).createService(PostEndPoint::class.java)
            val followService = RetroFactory.getInstance(fragment.requireContext()).createService(FollowEndPoint::class.java)
            return ReactionListViewModel(service, followService, postId, commentId, reaction, handle) as T
        }
    }
}
