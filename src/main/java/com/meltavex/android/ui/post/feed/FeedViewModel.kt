/*
 * Holds the state of one post feed screen and runs its server actions through PostEndPoint and
 * FollowEndPoint in viewModelScope coroutines. Loaded posts live in searchResult as FeedUiItem
 * entries. toUiItems mixes in ad placeholders according to the stored app config and records their
 * indices in adPositions; insertAdToList later uses those indices to attach NativeAd objects, and
 * removeFeedAt keeps them in step when rows disappear. Each post action reports through its own
 * LiveData as an Event holding Loading (for most actions), then Success or Error, and Success
 * usually carries the index of the affected row in searchResult. The nested factory builds the
 * instance from the fragment's arguments, and onCleared destroys any native ads still held.
 */
package com.meltavex.android.ui.post.feed

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.salomonbrys.kotson.fromJson
import com.google.android.gms.ads.nativead.NativeAd
import com.google.gson.Gson
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.FollowEndPoint
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.PollChoiceData
import com.meltavex.android.model.post.PollItem
import com.meltavex.android.model.post.PostData
import com.meltavex.android.model.post.isPinned
import com.meltavex.android.model.review.FlagPost
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.MultipartBody
import okhttp3.RequestBody
import uy.kohesive.injekt.injectLazy

/**
 * The flags and ids come from ViewModelFactory. userFeed and userId are empty strings only when
 * the factory let them be missing, which it does for the details and saved-posts cases.
 */
class FeedViewModel(
    val service: PostEndPoint,
    val followService: FollowEndPoint,
    state: SavedStateHandle,
    val userFeed: String,
    val userId: String,
    val hashtagName: String,
    val hashtagId: String,
    val fromProfile: Boolean,
    val fromExplore: Boolean,
    val fromAnimeDetails: Boolean,
    val fromMangaDetails: Boolean,
    val seriesId: String,
    val fromSavedPost: Boolean,
    val fromCharacterDetails: Boolean,
    val characterId: String,
) : ViewModel() {


    /**
     * Every index that the action LiveData values report, and every entry in adPositions, points
     * into this list, so rows must be removed through removeFeedAt.
     */
    val searchResult: MutableList<FeedUiItem> = arrayListOf()
    /**
     * Set to false when a reaction request starts and to true only after the server accepts it.
     */
    var deletePending = false

    /**
     * The coroutine of the latest getPosts call; it is cancelled when a newer load starts so two
     * loads do not run at once.
     */
    var job: Job? = null

    var searching = false

    var requestHasBeenSend = false

    var postToUpdateWhenEditingDrawingImage: FeedModelItem? = null

    /**
     * Holds the offset passed to the most recent getPosts call.
     */
    var nextImagesSearchOffset: Int = 1

    internal val _data = MutableLiveData<Result<Pair<Int, Int>>>()
    val data: LiveData<Result<Pair<Int, Int>>> = _data

    private var _castVoteAction = MutableLiveData<Event<Result<CastVoteData>>>()
    val castVoteAction: LiveData<Event<Result<CastVoteData>>> = _castVoteAction

    private val _deleteAction = MutableLiveData<Event<Result<Pair<Int, Long>>>>()
    val deleteAction: LiveData<Event<Result<Pair<Int, Long>>>> = _deleteAction

    private val _hideAction = MutableLiveData<Event<Result<Int>>>()
    val hideAction: LiveData<Event<Result<Int>>> = _hideAction

    private val _reportAction = MutableLiveData<Event<Result<Unit>>>()
    val reportAction: LiveData<Event<Result<Unit>>> = _reportAction

    private val _reactionAction = MutableLiveData<Event<Result<Unit>>>()
    val reactionAction: LiveData<Event<Result<Unit>>> = _reactionAction

    private val _pinAction = MutableLiveData<Event<Result<Pair<Int, Boolean>>>>()
    val pinAction: LiveData<Event<Result<Pair<Int, Boolean>>>> = _pinAction

    private val _followAction = MutableLiveData<Event<Result<Int>>>()
    val followAction: LiveData<Event<Result<Int>>> = _followAction

    private val _unFollowAction = MutableLiveData<Event<Result<Int>>>()
    val unFollowAction: LiveData<Event<Result<Int>>> = _unFollowAction

    private val _saveAction = MutableLiveData<Event<Result<Pair<Int, Boolean>>>>()
    val saveAction: LiveData<Event<Result<Pair<Int, Boolean>>>> = _saveAction

    private val _lockCommentsAction = MutableLiveData<Event<Result<Pair<Int, String>>>>()
    val lockCommentsAction: LiveData<Event<Result<Pair<Int, String>>>> = _lockCommentsAction

    /**
     * Filled by getPostFlags; it stays empty until a fetch succeeds, so getPosts keeps retrying
     * the fetch.
     */
    val flags: MutableList<FlagPost> = arrayListOf()

    var pinnedPost: PostData? = null

    val prefs: PreferenceHelper by injectLazy()

    /**
     * Read from the stored profile on first access and then cached for the life of this instance.
     */
    val ownerUserId by lazy {
        prefs.profileUser().get().user_id
    }

    var imageSearchEndReached = false

    val gson: Gson by injectLazy()

    /**
     * Parsed once from the stored config JSON. Any failure, including a missing stored string
     * hitting the !! check, yields null, and a null config turns ads off in toUiItems.
     */
    val configs by lazy {

        try {
            gson.fromJson<NewAppConfig>(prefs.appConfigeration!!)
        } catch (e: Exception) {
            null
        }
    }

    /*
    * the ad position can not be occupied by multiple ads
    * */
    val adPositions = ArrayDeque<Int>()

    /*
    * we do not need sequential data of the key (or id), we only want it to be *unique*
    * so we use autoIncrementId to generate new ids for each request of ads
    * */
    private var autoIncrementId = -12345L
    val adRequestQueuePending = ArrayDeque<Byte>()
    var shouldDismissDialogLoadingOnResume: Boolean = false

    /**
     * Starts a new load, replacing any load still running; the work itself is done by the
     * top-level getPosts with this instance passed in.
     */
    fun getPosts(
        offset: Int = 1,
        showLoading: Boolean = false,
    ) {
        if (flags.isEmpty()) {
            getPostFlags()
        }

        // Cancelling here keeps a slow earlier page from finishing after a newer request has
        // started.
        if (searching) {
            searching = false
            job?.cancel()
        }

        nextImagesSearchOffset = offset
        searching = true

        // The same-named call resolves to the top-level function because its first argument is
        // this instance, not an Int.
        job = viewModelScope.launch {
            getPosts(
                this@FeedViewModel,
                showLoading,
                offset
            )
        }
    }

    /*
    * puts an ad placeholder after every feedAdsEveryNItems posts, up to feedAdsCount ads,
    * and remembers the position each placeholder gets in searchResult
    * */
    internal fun toUiItems(list: List<FeedModelItem>): List<FeedUiItem> {
        val uiItems = ArrayList<FeedUiItem>()
        // Placeholder positions are recorded as indices in the whole feed, which assumes the batch
        // is added after the entries already present.
        val startPosition = searchResult.size
        // Both counts must be positive. Otherwise the modulo below would divide by zero, or no ads
        // would be wanted.
        val adsEnabled = configs != null &&
            configs!!.feedAdsCount > 0 &&
            configs!!.feedAdsEveryNItems > 0
        val feedAdsEveryNItems = configs?.feedAdsEveryNItems ?: 0
        var insertedAds = 0
        // An ad placeholder goes in front of each item whose index gives index %
        // feedAdsEveryNItems == feedAdsEveryNItems - 1, until feedAdsCount ads are placed in this
        // batch. With feedAdsEveryNItems 5, feedAdsCount 2, 12 items and 30 entries already in
        // searchResult, ads precede items 4 and 9, and positions 34 and 40 are recorded.
        list.forEachIndexed { index, item ->
            if (adsEnabled && insertedAds < configs!!.feedAdsCount &&
                index % feedAdsEveryNItems == feedAdsEveryNItems - 1
            ) {
                // Each placeholder takes the current counter value as its id and the counter then
                // drops by one, so ids within this instance never repeat.
                uiItems.add(FeedUiItem.Ad(null, autoIncrementId--))
                // uiItems.size - 1 is the placeholder's index inside the batch. addFirst together
                // with removeLastOrNull in insertAdToList means the oldest recorded position is
                // filled first.
                adPositions.addFirst(startPosition + uiItems.size - 1)
                insertedAds++
            }
            uiItems.add(FeedUiItem.Feed(item))
        }
        return uiItems
    }

    /**
     * Returns the searchResult index that received the ad, or -1 when the ad was destroyed
     * instead. Each call uses up one recorded position, even when the ad is rejected.
     */
    fun insertAdToList(nativeAd: NativeAd): Int {
        // When no position is waiting, the ad is destroyed at once, since it is not stored
        // anywhere, and -1 tells the caller nothing was stored.
        val position = adPositions.removeLastOrNull()
        if (position == null) {
            nativeAd.destroy()
            return -1
        }
        // If the row at the stored index is no longer a placeholder, because the list changed
        // without the index being updated, the ad is dropped rather than placed on a post.
        val item = searchResult[position]
        if (item is FeedUiItem.Ad) {
            item.data = nativeAd
        } else {
            nativeAd.destroy()
            return -1
        }
        return position
    }

    /**
     * Removes a row and pulls later ad positions back by one. For example, with ads recorded at 34
     * and 40, removing index 36 leaves 34 and 39. Positions before the removed index are
     * unchanged.
     */
    fun removeFeedAt(index: Int) {
        searchResult.removeAt(index)
        for (i in adPositions.indices) {
            if (adPositions[i] > index) adPositions[i] = adPositions[i] - 1
        }
    }

    /**
     * The result carries no data. Observers only learn whether the request succeeded.
     */
    fun addReaction(postId: Long, type: String) {
        deletePending = false

        viewModelScope.launch {
            try {
                service.addPostReaction(
                    postId,
                    type
                )
                deletePending = true
                _reactionAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                deletePending = false
                _reactionAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * flag_explanation defaults to an empty string when the user gave no text.
     */
    fun reportPost(postId: Long, flagId: Long, flag_explanation: String = "") {

        viewModelScope.launch {
            try {
                service.reportPost(postId, flagId, flag_explanation)
                _reportAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _reportAction.value = Event(Result.Error(e))
            }

        }
    }

    /**
     * The poll's local state changes only after the server accepts the vote, so a failed request
     * leaves the selected choice and the count as they were.
     */
    fun castVote(pollOption: PollChoiceData, item: PollItem, position: Int) {
        viewModelScope.launch {
            try {
                _castVoteAction.value = Event(Result.Loading)
                service.castVote(
                    RequestBody.create(MultipartBody.FORM, pollOption.poll_id),
                    RequestBody.create(MultipartBody.FORM, pollOption.choice_id)
                )
                item.selected_choice_id = pollOption.choice_id
                // The vote count is kept as a string, so it is parsed, incremented and written
                // back. For example, "7" becomes "8". A non-numeric value throws and is reported
                // as Error.
                pollOption.choice_votes_count =
                    (pollOption.choice_votes_count.toInt() + 1).toString()
                _castVoteAction.value =
                    Event(
                        Result.Success(
                            CastVoteData(
                                pollOption,
                                item,
                                position
                            )
                        )
                    )
            } catch (e: Exception) {
                _castVoteAction.value = Event(Result.Error(e))
            }
        }
    }

    fun deletePost(item: FeedModelItem) {
        viewModelScope.launch {
            try {
                _deleteAction.value = Event(Result.Loading)

                service.deletePost(item.postItem.post_id)

                // The row is looked up after the request returns, so the index reflects any list
                // changes made while the call was in flight.
                val feedDeletedPosition =
                    searchResult.indexOfFirst { it.id == item.postItem.post_id }
                removeFeedAt(feedDeletedPosition)
                _deleteAction.value =
                    Event(Result.Success(Pair(feedDeletedPosition, item.postItem.post_id)))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _deleteAction.value = Event(Result.Error(e))
            }
        }
    }

    fun hidePost(item: FeedModelItem) {
        viewModelScope.launch {
            try {
                _hideAction.value = Event(Result.Loading)
                service.hidePost(item.postItem.post_id)
                val hideFeedItemPosition =
                    searchResult.indexOfFirst { it.id == item.postItem.post_id }
                // The hidden post is removed from the list just like a deleted one, and only its
                // former index is reported.
                removeFeedAt(hideFeedItemPosition)
                _hideAction.value =
                    Event(Result.Success(hideFeedItemPosition))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _hideAction.value = Event(Result.Error(e))
            }
        }
    }

    fun lockComments(item: FeedModelItem) {
        viewModelScope.launch {
            try {
                _lockCommentsAction.value = Event(Result.Loading)
                // Toggles between "Yes" and "No". Any value other than "Yes" is treated as
                // unlocked, so it becomes "Yes".
                val newLockStatus = if (item.postItem.post_has_no_comments == "Yes") {
                    "No"
                } else {
                    "Yes"
                }
                // The new status is sent first and written to the local post only after the call
                // succeeds.
                service.updateCommentsLockStatus(item.postItem.post_id, newLockStatus)
                item.postItem.post_has_no_comments = newLockStatus
                val feedModelPosition = searchResult.indexOfFirst { it.id == item.postItem.post_id }
                _lockCommentsAction.value = Event(Result.Success(Pair(feedModelPosition, newLockStatus)))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _lockCommentsAction.value = Event(Result.Error(e))
            }
        }
    }

    fun savePost(item: FeedModelItem) {
        viewModelScope.launch {
            try {
                _saveAction.value = Event(Result.Loading)
                service.savePost(item.postItem.post_id)
                // The saved flag is flipped locally rather than read from the response, so it
                // assumes the endpoint toggles the saved state.
                val saveStatus = !item.postItem.isPostSaved
                item.postItem.isPostSaved = saveStatus
                val feedModelPosition =
                    searchResult.indexOfFirst { it.id == item.postItem.post_id }

                // On the saved-posts screen, unsaving also removes the row, while saving again
                // there only updates the flag.
                if (fromSavedPost) {
                    if (!saveStatus)
                        removeFeedAt(feedModelPosition)
                }
                _saveAction.value =
                    Event(Result.Success(Pair(feedModelPosition, saveStatus)))
            } catch (e: Exception) {
                _saveAction.value = Event(Result.Error(e))
            }
        }
    }

    fun pinPost(item: FeedModelItem) {
        viewModelScope.launch {
            try {
                _pinAction.value = Event(Result.Loading)
                service.pinPost(item.postItem.post_id)
                // pinned is set to 0 when isPinned() is true beforehand, and to 1 otherwise.
                item.postItem.pinned =
                    if (item.isPinned()) {
                        0
                    } else {
                        1
                    }
                // isPinned() is evaluated again after pinned was rewritten. Both pinnedPost and
                // the reported Boolean come from that second reading.
                pinnedPost = if (item.isPinned()) {
                    item.postItem
                } else {
                    null
                }

                val feedPosition =
                    searchResult.indexOfFirst { it.id == item.postItem.post_id }
                _pinAction.value =
                    Event(Result.Success(Pair(feedPosition, item.isPinned())))
            } catch (e: Exception) {
                _pinAction.value = Event(Result.Error(e))
            }
        }
    }

    fun follow(item: FeedModelItem) {
        viewModelScope.launch {
            try {
                _followAction.value = Event(Result.Loading)
                // The follow targets the post's author, and the reported index is that post's row.
                // Other rows by the same author are not updated here.
                followService.follow(item.user.user_id)
                item.following = true
                val feedPosition =
                    searchResult.indexOfFirst { it.id == item.postItem.post_id }
                _followAction.value = Event(Result.Success(feedPosition))
            } catch (e: Exception) {
                e.printStackTrace()
                _followAction.value = Event(Result.Error(e))
            }
        }
    }

    fun unFollow(item: FeedModelItem) {
        viewModelScope.launch {
            try {
                _unFollowAction.value = Event(Result.Loading)
                // Mirrors follow: following is cleared only after the request succeeds.
                followService.unFollow(item.user.user_id)
                item.following = false
                val feedPosition =
                    searchResult.indexOfFirst { it.id == item.postItem.post_id }
                _unFollowAction.value = Event(Result.Success(feedPosition))
            } catch (e: Exception) {
                e.printStackTrace()
                _unFollowAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Failures are swallowed and the existing list is left untouched. The list is cleared only
     * once new data has arrived, so a failed refresh never empties it.
     */
    fun getPostFlags() {
        viewModelScope.launch {
            try {
                val fetched = service.getPostFlags().data.data
                flags.clear()
                flags.addAll(fetched)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Builds FeedViewModel from the fragment's arguments and a SavedStateHandle, with no default
     * arguments passed to the base factory.
     */
    class ViewModelFactory(
        val fragment: FeedFragment,
    ) : AbstractSavedStateViewModelFactory(fragment, null) {

        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            val fromProfile =
                fragment.arguments?.getBoolean("from_profile", false)
                    ?: false

            val fromExplore =
                fragment.arguments?.getBoolean("from_explore", false)
                    ?: false

            val fromAnimeDetails =
                fragment.arguments?.getBoolean("from_anime_details", false)
                    ?: false

            val fromMangaDetails =
                fragment.arguments?.getBoolean("from_manga_details", false)
                    ?: false

            val fromCharacterDetails =
                fragment.arguments?.getBoolean("from_character_details", false)
                    ?: false

            // Bundle.getLong returns 0 for a missing key, so the id becomes "0" when arguments
            // exist without it, and "" only when the fragment has no arguments at all.
            val seriesId = fragment.arguments?.getLong("series_id")?.toString() ?: ""
            val characterId = fragment.arguments?.getLong("character_id")?.toString() ?: ""
            // requireArguments throws when the fragment has no arguments, while the Boolean
            // lookups above fall back to false in that case.
            val userFeed = fragment.requireArguments().getString("user_feed")
            val userId = fragment.requireArguments().getString("user_id")
            val hashtagsName = fragment.requireArguments().getString("hashtag_name") ?: ""
            val hashtagsId = fragment.requireArguments().getString("hashtag_id") ?: ""
            val fromSavedPost = fragment.arguments?.getBoolean("from_saved_posts", false)
                ?: false

            // A feed opened from the anime, manga or character details screens, or from saved
            // posts, may omit user_feed and user_id. Any other feed without both fails with
            // IllegalStateException.
            if (!(fromAnimeDetails || fromMangaDetails || fromCharacterDetails || fromSavedPost) &&
                (userFeed == null || userId == null)
            ) {
                error("used_feed and user_id are required and can not be null")
            }

            // Two services are created from the same RetroFactory instance, one for post endpoints
            // and one for follow endpoints.
            val service = RetroFactory.getInstance(fragment.requireContext())
                .createService(PostEndPoint::class.java)

            val followService = RetroFactory.getInstance(fragment.requireContext())
                .createService(FollowEndPoint::class.java)

            return FeedViewModel(
                service,
                followService,
                handle,
                userFeed ?: "",
                userId ?: "",
                hashtagsName,
                hashtagsId,
                fromProfile,
                fromExplore,
                fromAnimeDetails,
                fromMangaDetails,
                seriesId,
                fromSavedPost,
                fromCharacterDetails,
                characterId,
            ) as T
        }
    }

    /**
     * Ads attached through insertAdToList stay in searchResult until this point. Each one found in
     * a placeholder is destroyed, and placeholders still waiting for an ad are skipped.
     */
    override fun onCleared() {
        searchResult.filterIsInstance<FeedUiItem.Ad>()
            .map {
                it.data
            }
            .filterNotNull()
            .forEach {
                it.destroy()
            }
    }

}
