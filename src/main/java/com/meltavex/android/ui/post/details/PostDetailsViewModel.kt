/*
 * Backs a post-details screen: it loads one post, its comments and report reasons, follows the
 * post's author, and publishes each outcome through its own LiveData, mostly as Event-wrapped
 * Loading, Success or Error values. The init block chooses between two start paths. Full loading
 * fetches the post by id first, then report reasons and comments. The lighter path reuses the
 * FeedModelItem passed in and goes straight to comments. Comment actions keep searchResult in step
 * with the server: new comments are put first, and delete, hide and edit find the entry by
 * comment_id and report its index. search reads the text before the cursor for a @, ^, < or ~
 * trigger and keeps at most one suggestion request running through searchJob; ViewModelFactory
 * builds the model from fragment arguments and a SavedStateHandle.
 */
package com.meltavex.android.ui.post.details

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.FollowEndPoint
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.api.endpoint.StickersEndPoint
import com.meltavex.android.data.ViewCountHelper
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.follow.SearchUserItem
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.PollChoiceData
import com.meltavex.android.model.post.PollItem
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.model.post.UserData
import com.meltavex.android.model.post.isPinned
import com.meltavex.android.model.post.toFeedModelItems
import com.meltavex.android.model.post.toPostCommentResult
import com.meltavex.android.model.review.FlagPost
import com.meltavex.android.model.toStickerHistoryEntity
import com.meltavex.android.model.toStickersEntity
import com.meltavex.android.ui.post.feed.CastVoteData
import com.meltavex.android.util.lang.toYesNo
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import uy.kohesive.injekt.injectLazy

/**
 * postFlags holds the post report reasons and is either passed in or fetched later by
 * getPostDetails or loadPostFlags. fromNotificationWithComment defaults to true only when
 * commentId is a non-empty string. previousListAlreadyHasPinnedPost is overwritten by pinPost with
 * the post's new pinned state. notificationId of -1 means the screen was not opened from a
 * notification.
 */
class PostDetailsViewModel(
    context: Context,
    private val state: SavedStateHandle,
    val postId: Long,
    val postFlags: MutableList<FlagPost> = ArrayList(),
    val isFullLoadingMode: Boolean,
    var feedItem: FeedModelItem? = null, // for full loading is ignore
    val commentId: String = "",
    val fromProfile: Boolean,
    var previousListAlreadyHasPinnedPost: Boolean,
    val fromExplore: Boolean,
    val fromNotificationWithComment: Boolean = commentId.isNotEmpty(),
    val notificationId: Long, // use only from notification
) : ViewModel() {

    /**
     * Post endpoint used by almost every action here: loading, comments, reactions, votes,
     * reports, pin, save and lock.
     */
    val service: PostEndPoint =
        RetroFactory.getInstance(context).createService(PostEndPoint::class.java)
    /**
     * Same endpoint interface as followService; this instance is used only for the user lookup in
     * search.
     */
    val userService =
        RetroFactory.getInstance(context).createService(FollowEndPoint::class.java)
    /**
     * Used by follow and unFollow.
     */
    val followService =
        RetroFactory.getInstance(context).createService(FollowEndPoint::class.java)

    /**
     * In-memory comment list for the screen; the add methods insert at index 0, while delete and
     * hide remove by comment_id and updateComment edits the matching entry in place.
     */
    val searchResult = ArrayList<PostCommentModel>()

    /**
     * Internal rather than private, so code in this module that receives this instance, such as
     * the loadComments call in getComments, can post comment results to it.
     */
    internal val _commentsData = MutableLiveData<Result<AppendAction>>()
    val commentsData: LiveData<Result<AppendAction>> = _commentsData

    /**
     * Not wrapped in Event, so a new observer receives the latest post state again, e.g. after a
     * configuration change.
     */
    private val _postDetailsData = MutableLiveData<Result<FeedModelItem>>()
    val postDetailsData: LiveData<Result<FeedModelItem>> = _postDetailsData

    /**
     * Success carries the index the comment had in searchResult just before removal, so one row
     * can be removed.
     */
    private val _deleteCommentAction = MutableLiveData<Event<Result<Int>>>()
    val deleteCommentAction: LiveData<Event<Result<Int>>> = _deleteCommentAction

    private val _hideCommentAction = MutableLiveData<Event<Result<Int>>>()
    val hideCommentAction: LiveData<Event<Result<Int>>> = _hideCommentAction

    private val _reportCommentAction = MutableLiveData<Event<Result<Unit>>>()
    val reportCommentAction: LiveData<Event<Result<Unit>>> = _reportCommentAction

    private val _addCommentAction = MutableLiveData<Event<Result<PostCommentModel>>>()
    val addCommentAction: LiveData<Event<Result<PostCommentModel>>> = _addCommentAction

    private val _addCommentCoinsGiftAction = MutableLiveData<Event<Result<PostCommentModel>>>()
    val addCommentCoinsGiftAction: LiveData<Event<Result<PostCommentModel>>> =
        _addCommentCoinsGiftAction

    /**
     * Success carries the edited comment together with its index in searchResult.
     */
    private val _updateCommentAction = MutableLiveData<Event<Result<Pair<PostCommentModel, Int>>>>()
    val updateCommentAction: LiveData<Event<Result<Pair<PostCommentModel, Int>>>> =
        _updateCommentAction

    private val _reactionCommentAction = MutableLiveData<Event<Result<Unit>>>()
    val reactionCommentAction: LiveData<Event<Result<Unit>>> = _reactionCommentAction

    /**
     * Success carries the chosen option, the poll and the adapter position passed to castVote.
     */
    private val _castVoteAction = MutableLiveData<Event<Result<CastVoteData>>>()
    val castVoteAction: LiveData<Event<Result<CastVoteData>>> = _castVoteAction

    /**
     * Success carries the id of the deleted post.
     */
    private val _deletePostAction = MutableLiveData<Event<Result<Long>>>()
    val deletePostAction: LiveData<Event<Result<Long>>> = _deletePostAction

    private val _hidePostAction = MutableLiveData<Event<Result<Unit>>>()
    val hidePostAction: LiveData<Event<Result<Unit>>> = _hidePostAction

    private val _flagPostAction = MutableLiveData<Event<Result<Unit>>>()
    val flagPostAction: LiveData<Event<Result<Unit>>> = _flagPostAction

    private val _reactionPostAction = MutableLiveData<Event<Result<Unit>>>()
    val reactionPostAction: LiveData<Event<Result<Unit>>> = _reactionPostAction

    /**
     * Internal, so module code outside this class can report a failed comment sort as a raw
     * exception.
     */
    internal val _errorSortComments = MutableLiveData<Event<Exception>>()
    val errorSortComments: LiveData<Event<Exception>> = _errorSortComments

    private val _pinAction = MutableLiveData<Event<Result<Unit>>>()
    val pinAction: LiveData<Event<Result<Unit>>> = _pinAction

    private val _saveAction = MutableLiveData<Event<Result<Unit>>>()
    val saveAction: LiveData<Event<Result<Unit>>> = _saveAction

    private val _followAction = MutableLiveData<Event<Result<Unit>>>()
    val followAction: LiveData<Event<Result<Unit>>> = _followAction

    private val _unFollowAction = MutableLiveData<Event<Result<Unit>>>()
    val unFollowAction: LiveData<Event<Result<Unit>>> = _unFollowAction

    /**
     * Success carries the same FeedModelItem after its post_has_no_comments value has been
     * flipped.
     */
    private val _lockCommentsAction = MutableLiveData<Event<Result<FeedModelItem>>>()
    val lockCommentsAction: LiveData<Event<Result<FeedModelItem>>> = _lockCommentsAction

    /**
     * Fires when findPost returns no items; postDetailsData is left at Loading in that case.
     */
    private val _emptyPostEvent = MutableLiveData<Event<Unit>>()
    val emptyPostEvent: LiveData<Event<Unit>> = _emptyPostEvent

    val prefs: PreferenceHelper by injectLazy()

    /**
     * Built once from the stored profile user, and used as the author of every comment created
     * here. The badge URL comes from the first badge only; a null or empty badge list gives null
     * because ifEmpty turns the empty list into null.
     */
    private val commentOwner by lazy {
        val d = prefs.profileUser().get()
        UserData(d.user_id, d.user_handle, d.user_full_name, d.user_followings_count,
            d.user_followers_count, d.user_image_url, d.verified, d.badges?.ifEmpty { null }
                ?.let { it[0].badge_url })
    }

    /**
     * Cached comment report reasons; loadCommentFlags fetches them only while this list is empty.
     */
    val commentFlags = ArrayList<FlagPost>()
    /**
     * Busy markers: set true while the matching reason fetch runs and reset on both success and
     * failure.
     */
    var commentFlagSearching = false
    var postFlagSearching = false

    /**
     * Starts from the SavedStateHandle value and writes every change back to it, so the
     * mark-as-read request is not repeated after the process is recreated.
     */
    var notificationRequestHasBeenSent: Boolean =
        state.get<Boolean>("notification_request_has_been_sent") ?: false
        set(value) {
            field = value
            state.set("notification_request_has_been_sent", value)
        }

    /**
     * Created on first use; watchPost is called with postId once the post is known, either from
     * the passed item or after a successful fetch.
     */
    val viewCountHelper by lazy {
        ViewCountHelper()
    }

    /**
     * True while a comment page load is in flight; getComments cancels job when it finds this set.
     */
    var searching = false
    var imageSearchEndReached = false
    /**
     * Offset of the last requested comment page, starting at page 1.
     */
    var nextImagesSearchOffset = 1
    var job: Job? = null
    var shouldDismissDialogLoadingOnResume = false
    var activeComment: PostCommentModel? = null
    var commentSendStarEnabled = false

    /**
     * The lazy search services are built from the application context, because the constructor
     * context is not kept as a property.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Created only when the first anime or character suggestion search runs.
     */
    private val animeService: SeriesEndpoint by lazy {
        RetroFactory.getInstance(appContext).createService(SeriesEndpoint::class.java)
    }

    /**
     * Created only when the first manga suggestion search runs.
     */
    private val mangaService: MangaEndPoint by lazy {
        RetroFactory.getInstance(appContext).createService(MangaEndPoint::class.java)
    }

    /**
     * The latest suggestion request; search cancels it before parsing new text, so an older
     * response cannot overwrite a newer one.
     */
    private var searchJob: Job? = null

    private val _searchUsers = MutableLiveData<Result<List<SearchUserItem>>>()
    val searchUsers: LiveData<Result<List<SearchUserItem>>> = _searchUsers

    private val _searchAnimes = MutableLiveData<Result<List<Series>>>()
    val searchAnimes: LiveData<Result<List<Series>>> = _searchAnimes

    private val _searchCharacters = MutableLiveData<Result<List<Character>>>()
    val searchCharacters: LiveData<Result<List<Character>>> = _searchCharacters

    private val _searchMangas = MutableLiveData<Result<List<MangaPagingItem>>>()
    val searchMangas: LiveData<Result<List<MangaPagingItem>>> = _searchMangas

    var resultStartPosition = -1
    var resultLength = -1

    var postToUpdateWhenEditingDrawingImage: FeedModelItem? = null

    /**
     * search posts false when there is nothing to suggest, otherwise whether the request returned
     * any rows.
     */
    private val _needChangePanelVisibility = MutableLiveData<Event<Boolean>>()
    val needChangePanelVisibility: LiveData<Event<Boolean>> = _needChangePanelVisibility

    // region sticker
    val db: AppDatabase by injectLazy()

    /**
     * Remote sticker source, used only when the local database has no stickers for a collection.
     */
    val stickerService = RetroFactory.getInstance(context)
        .createService(StickersEndPoint::class.java)

    /**
     * First is the resolved collection name, which may be null; second is the sticker list.
     */
    private val _openStickerCollectionAction = MutableLiveData<Event<Result<Pair<String?, List<StickerEntity>>>>>()
    val openStickerCollectionAction: LiveData<Event<Result<Pair<String?, List<StickerEntity>>>>> = _openStickerCollectionAction
    // endregion

    var mentionSearching: Boolean
        get() = state.get<Boolean>("mention_searching") ?: false
        set(value) {
            state.set("mention_searching", value)
        }

    /**
     * Runs once per view model. The notification step is launched first and independently, so it
     * does not wait for post or comment loading.
     */
    init {
        // Only notification-opened screens (id other than -1) send the request, and only while the
        // saved flag says it has not been sent yet.
        if (notificationId != -1L && !notificationRequestHasBeenSent)
            viewModelScope.launch {
                markNotificationAsRead(context, this@PostDetailsViewModel)
            }

        // Full loading ignores any passed item and fetches everything. The light path trusts the
        // passed item, so it counts the view right away.
        if (isFullLoadingMode) {
            getPostDetails()
        } else {
            viewCountHelper.watchPost(postId)
            // A null feedItem gives null here and skips comments. "Yes" means comments are locked.
            // Only the exact string "No" loads comment reasons and the first page.
            val c = feedItem?.postItem?.post_has_no_comments

            if (c == "No") {
                loadCommentFlags()
                getComments()
            }
        }
    }

    /**
     * Errors from findPost, or single() throwing when more than one item comes back, propagate to
     * getPostDetails, which turns them into Result.Error.
     */
    private suspend fun getPostDetailsOnly() {
        _postDetailsData.value = Result.Loading
        val response = service.findPost(postId)
        val list = response.toFeedModelItems(null)

        if (list.isNotEmpty()) {
            val item = list.single()
            // The view is counted only after the post is actually found, and feedItem is set
            // before Success so that later steps read the fetched post.
            viewCountHelper.watchPost(postId)
            feedItem = item
            _postDetailsData.value = Result.Success(item)
        } else {
            _emptyPostEvent.value = Event(Unit)
        }
    }

    /**
     * Emits Loading, creates the comment on the server and builds the local model from the
     * returned id plus the text the user typed, so no refetch is needed.
     */
    fun addComment(commentText: String, spoiler: String) {
        viewModelScope.launch {
            try {
                _addCommentAction.value = Event(Result.Loading)
                val response = service.createComment(postId, "post", commentText, spoiler)
                val newData = PostCommentModel(
                    commentOwner,
                    toPostCommentResult(response.data.comment_id, postId, commentOwner.user_id, commentText, spoiler),
                    null, null
                )
                // Put at index 0 so the new comment shows first, before observers get Success.
                searchResult.add(0, newData)
                _addCommentAction.value = Event(Result.Success(newData))

            } catch (e: Exception) {
                _addCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Like addComment but posts to its own LiveData. The spoiler is fixed to "No", and the gifted
     * coin count is taken from the server reply.
     */
    fun addCommentCoinsGift(commentText: String, coinToSend: Int) {
        viewModelScope.launch {
            try {
                _addCommentCoinsGiftAction.value = Event(Result.Loading)
                val data = service.createCommentGiftedCoins(
                    postId, "post", commentText, "No", coinToSend
                ).data
                val newData = PostCommentModel(
                    commentOwner,
                    toPostCommentResult(data.comment_id, postId, commentOwner.user_id, commentText, "No",
                        coins_gifted = data.coins_gifted),
                    null, null
                )
                searchResult.add(0, newData)
                _addCommentCoinsGiftAction.value = Event(Result.Success(newData))

            } catch (e: Exception) {
                _addCommentCoinsGiftAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Sends the provider name "tenor" with the gif id; the two empty strings fill positional
     * parameters that are not used for a gif comment.
     */
    fun addCommentGif(commentText: String, spoiler: String, gif: GifItem) {
        viewModelScope.launch {
            try {
                _addCommentAction.value = Event(Result.Loading)
                val data = service.createCommentGif(
                    postId, "post", commentText, spoiler, "", "",
                    "tenor", gif.id
                ).data
                val result = PostCommentModel(
                    commentOwner,
                    toPostCommentResult(data.comment_id, postId, commentOwner.user_id, commentText, spoiler, comment_gif = data.comment_gif),
                    null, null
                )
                searchResult.add(0, result)
                _addCommentAction.value = Event(Result.Success(result))

            } catch (e: Exception) {
                _addCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    fun addCommentImage(commentText: String, spoiler: String, file: File, commentSensitive: Boolean = false) {
        viewModelScope.launch {
            try {
                _addCommentAction.value = Event(Result.Loading)
                val referenceIdBody = RequestBody.create(MultipartBody.FORM, postId.toString())
                val postableType = RequestBody.create(MultipartBody.FORM, "post")
                val commentTextRequest = RequestBody.create(MultipartBody.FORM, commentText)
                val spoilerRequest = RequestBody.create(MultipartBody.FORM, spoiler)
                val commentSensitiveRequest = RequestBody.create(MultipartBody.FORM, commentSensitive.toYesNo())

                val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), file)
                val server = listOf(MultipartBody.Part.createFormData("image_files[]", file.name, requestFile))
                val data = service.createCommentImage(
                    referenceIdBody, postableType, commentTextRequest, spoilerRequest,
                    null, null, server, commentSensitiveRequest
                ).data

                val result = PostCommentModel(
                    commentOwner,
                    toPostCommentResult(data.comment_id, postId, commentOwner.user_id, commentText, spoiler, comment_image = data.comment_image),
                    null, null
                )
                searchResult.add(0, result)
                _addCommentAction.value = Event(Result.Success(result))

            } catch (e: Exception) {
                _addCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * No Loading is emitted; failures are logged and then reported through reactionCommentAction.
     */
    fun addCommentReaction(commentId: Long, type: String) {
        viewModelScope.launch {
            try {
                service.addCommentReaction(commentId, type)
                _reactionCommentAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }

                _reactionCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    fun addCommentSticker(commentText: String, spoiler: String, sticker: StickerEntity) {
        viewModelScope.launch {
            try {
                _addCommentAction.value = Event(Result.Loading)
                val data = service.createCommentSticker(
                    postId, "post", commentText, spoiler, "", "",
                    sticker.sticker_id
                ).data
                val result = PostCommentModel(
                    commentOwner,
                    toPostCommentResult(data.comment_id, postId, commentOwner.user_id, commentText, spoiler, comment_sticker = data.comment_sticker),
                    null, null
                )
                searchResult.add(0, result)
                _addCommentAction.value = Event(Result.Success(result))

            } catch (e: Exception) {
                _addCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Uses the postId argument, not the view model's own postId, so any post id can be reacted to.
     */
    fun addPostReaction(postId: Long, reaction: String) {
        viewModelScope.launch {
            try {
                service.addPostReaction(postId, reaction)
                _reactionPostAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }

                _reactionPostAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Fire-and-forget: failures are only logged, and no LiveData is updated.
     */
    fun addStickerToHistory(sticker: StickerEntity) {
        viewModelScope.launch {
            try {
                val stickerEntity = sticker.toStickerHistoryEntity()
                db.stickerHistory.insertStickerHistory(stickerEntity)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    /**
     * Both ids go as form-data parts. Local state changes only after the vote call succeeds.
     */
    fun castVote(pollOption: PollChoiceData, item: PollItem, position: Int) {
        viewModelScope.launch {
            try {
                _castVoteAction.value = Event(Result.Loading)
                val pollId = RequestBody.create(MultipartBody.FORM, pollOption.poll_id)
                val choiceId = RequestBody.create(MultipartBody.FORM, pollOption.choice_id)
                service.castVote(pollId, choiceId)
                // Mutates the passed poll objects in place, so the caller's list reflects the
                // vote. A count stored as the string "4" becomes "5".
                item.selected_choice_id = pollOption.choice_id

                pollOption.apply {
                    choice_votes_count = (choice_votes_count.toInt() + 1).toString()
                }

                _castVoteAction.value =
                    Event(Result.Success(CastVoteData(pollOption, item, position)))

            } catch (e: Exception) {
                _castVoteAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * The server call comes first; the local list changes only after it succeeds.
     */
    fun deleteComment(comment: PostCommentModel) {
        viewModelScope.launch {
            try {
                _deleteCommentAction.value = Event(Result.Loading)
                service.deleteComment(comment.comment.comment_id)
                // If the comment is not in searchResult, indexOfFirst returns -1, removeAt throws
                // IndexOutOfBoundsException, and the catch reports Result.Error.
                val indexOfComment =
                    searchResult.indexOfFirst { it.comment.comment_id == comment.comment.comment_id }

                searchResult.removeAt(indexOfComment)
                _deleteCommentAction.value = Event(Result.Success(indexOfComment))

            } catch (e: Exception) {
                _deleteCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Deletes whichever id is passed, and echoes it back in Success.
     */
    fun deletePost(postId: Long) {
        viewModelScope.launch {
            try {
                _deletePostAction.value = Event(Result.Loading)
                service.deletePost(postId)
                _deletePostAction.value = Event(Result.Success(postId))

            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }

                _deletePostAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * @param flagReasonId = Use getPostFlags
     */
    fun flagPost(postId: Long, flagReasonId: Long, flag_explanation: String = "") {
        viewModelScope.launch {
            try {
                _flagPostAction.value = Event(Result.Loading)
                service.reportPost(postId, flagReasonId, flag_explanation)
                _flagPostAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _flagPostAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Does nothing, and emits no event, until feedItem is known. On success the following flag is
     * set on the shared item, so every holder of it sees the change.
     */
    fun follow() {
        val post = feedItem ?: return
        viewModelScope.launch {
            try {
                _followAction.value = Event(Result.Loading)
                followService.follow(post.user.user_id)
                post.following = true
                _followAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                e.printStackTrace()
                _followAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * The default order is read from preferences on every call, so a changed sort preference
     * applies to the next load. Offset 1 is the first page.
     */
    fun getComments(offset: Int = 1, isSort: Boolean = false, orderType: String = prefs.postCommentOrder().get()) {
        // Locked comments are never requested.
        if (feedItem?.postItem?.post_has_no_comments == "Yes")
            return

        // A newer request replaces any load in flight, so a sort change cannot be overwritten by
        // an older page.
        if (searching) {
            searching = false
            job?.cancel()
        }

        // The offset and searching flag are set before launching, so a call that comes in
        // meanwhile sees this load as running.
        nextImagesSearchOffset = offset
        searching = true

        job = viewModelScope.launch {
            loadComments(this@PostDetailsViewModel, isSort, orderType, offset)
        }
    }

    /**
     * Strict order: post details, then post report reasons, then comment reasons and comments. A
     * failed detail fetch emits Error and stops before any other request.
     */
    fun getPostDetails() {
        viewModelScope.launch {
            try {
                getPostDetailsOnly()
            } catch (e: Exception) {
                _postDetailsData.value = Result.Error(e)
                return@launch
            }

            // Unlike loadPostFlags, there is no empty check here; addAll appends to whatever
            // postFlags already holds, and failures are silent apart from clearing the busy flag.
            try {
                postFlagSearching = true
                val response = service.getPostFlags("post")
                postFlags.addAll(response.data.data)
                postFlagSearching = false
            } catch (e: Exception) {
                postFlagSearching = false
            }

            // Reads the feedItem that was just fetched. It stays null when the post came back
            // empty, which also skips comments.
            if (feedItem?.postItem?.post_has_no_comments == "No") {
                loadCommentFlags()
                getComments()
            }
        }
    }

    /**
     * Same flow as deleteComment: server call first, then removal by comment_id, then Success with
     * the old index, or Error if the comment is missing locally.
     */
    fun hideComment(comment: PostCommentModel) {
        viewModelScope.launch {
            try {
                _hideCommentAction.value = Event(Result.Loading)
                service.hideComment(comment.comment.comment_id)
                val indexOfComment =
                    searchResult.indexOfFirst { it.comment.comment_id == comment.comment.comment_id }

                searchResult.removeAt(indexOfComment)
                _hideCommentAction.value = Event(Result.Success(indexOfComment))

            } catch (e: Exception) {
                _hideCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Emits Loading and then Success or Error; local data is not changed here.
     */
    fun hidePost(postId: Long) {
        viewModelScope.launch {
            try {
                _hidePostAction.value = Event(Result.Loading)
                service.hidePost(postId)
                _hidePostAction.value = Event(Result.Success(Unit))

            } catch (e: Exception) {
                _hidePostAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Toggles the lock. "Yes" becomes "No" and any other value becomes "Yes", and the new value is
     * written to the shared post only after the server accepts it.
     */
    fun lockComments() {
        val post = feedItem ?: return
        viewModelScope.launch {
            try {
                _lockCommentsAction.value = Event(Result.Loading)
                val lockComments = if (post.postItem.post_has_no_comments == "Yes") "No" else "Yes"
                service.updateCommentsLockStatus(post.postItem.post_id, lockComments)
                post.postItem.post_has_no_comments = lockComments
                _lockCommentsAction.value = Event(Result.Success(post))

            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }

                _lockCommentsAction.value = Event(Result.Error(e))
            }
        }
    }

    // region sticker
    fun openStickersCollection(collectionId: Long, collectionName: String?) {
        viewModelScope.launch {
            try {
                var stickers = db.sticker.getStickers(collectionId)

                if (stickers.isEmpty()) {
                    _openStickerCollectionAction.value = Event(Result.Loading)
                    stickers = stickerService.getStickers(collectionId).toStickersEntity(collectionName)
                }

                // The name falls back from the argument to the first sticker's non-empty
                // collection name, then to null. When the argument is null and the list is empty,
                // stickers[0] throws and the catch reports Error.
                _openStickerCollectionAction.value = Event(Result.Success(Pair(collectionName ?: if (stickers[0].sticker_collection_name.isNotEmpty())
                    stickers[0].sticker_collection_name else null, stickers)))

            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }

                _openStickerCollectionAction.value = Event(Result.Error(e))
            }
        }
    }

    // endregion

    fun pinPost() {
        val post = feedItem ?: return
        viewModelScope.launch {
            try {
                _pinAction.value = Event(Result.Loading)
                service.pinPost(post.postItem.post_id)
                post.postItem.pinned = if (post.isPinned()) 0 else 1
                // Records the new pinned state, so later checks know whether the list now holds a
                // pinned post.
                previousListAlreadyHasPinnedPost = post.isPinned()
                _pinAction.value = Event(Result.Success(Unit))

            } catch (e: Exception) {
                _pinAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * @param commentId comment id to be reported
     * @param flagReasonId Use getPostFlags('comment')  retrieve flag reasons
     */
    fun reportComment(commentId: Long, flagReasonId: Long, flag_explanation: String = "") {
        viewModelScope.launch {
            try {
                _reportCommentAction.value = Event(Result.Loading)
                service.reportComment(commentId, flagReasonId, flag_explanation)
                _reportCommentAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _reportCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * The local saved flag is inverted only after the server call succeeds, so a failed call
     * leaves the icon state unchanged.
     */
    fun savePost(item: FeedModelItem) {
        viewModelScope.launch {
            try {
                _saveAction.value = Event(Result.Loading)
                service.savePost(item.postItem.post_id)
                item.postItem.isPostSaved = !item.postItem.isPostSaved
                _saveAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _saveAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Scans backwards from the cursor to find the word being typed and its trigger character. It
     * then sets resultStartPosition and resultLength and launches one suggestion request of the
     * matching kind. If there is no trigger, or the query ends in a space, it only asks to hide
     * the panel.
     */
    fun search(text: String, position: Int) {
        searchJob?.cancel()
        // -1: nothing to search, 0: user, 1: anime, 2: character, 3: manga
        var where = -1
        val builder = StringBuilder()
        // Starts at the character just before the cursor; with empty text the raw position is
        // used, and the length check below walks it down to -1.
        var index = if (text.isNotEmpty()) position - 1 else position
        val listOfSpaces = mutableListOf<Int>()

        // Each pass either copies one character to the front of builder or stops at a trigger;
        // index drops to -1 when the start of the text is reached.
        while (-1 < index) {
            // A position past the end of the text is walked back until it is inside the text.
            if (index >= text.length) {
                index--
                continue
            }

            val char = text[index]

            // Spaces, newlines and colons are recorded; only the '@' check uses them, to reject a
            // mention that already has a separator after it.
            if (char == ' ' || char == '\n' || char == ':')
                listOfSpaces += index

            // A character inside a word is copied without trigger checks, so a trigger counts only
            // at the start of the text or after a space or newline. A colon never takes this
            // shortcut.
            if (index != 0 && text[index - 1] != ' ' && text[index - 1] != '\n' && char != ':') {
                builder.insert(0, char)
                index--
                continue
            }

            // A user mention must be a single word. In "@jo x" the space at index 3 lies after the
            // '@', so where stays -1 and the panel is hidden.
            if (char == '@') {
                if (listOfSpaces.firstOrNull { it > index } == null) {
                    resultStartPosition = index
                    resultLength = builder.length + 1
                    where = 0
                }
                break
            }
            // Anime, character and manga triggers allow spaces in the query; a query ending in a
            // space is rejected further down.
            if (char == '^') {
                resultStartPosition = index
                resultLength = builder.length + 1
                where = 1
                break
            }
            if (char == '<') {
                resultStartPosition = index
                resultLength = builder.length + 1
                where = 2
                break
            }
            if (char == '~') {
                resultStartPosition = index
                resultLength = builder.length + 1
                where = 3
                break
            }

            // Characters at the start of a word that are not triggers are kept, and scanning
            // continues to the left.
            builder.insert(0, char)
            index--
        }

        // No trigger was found before the start of the text.
        if (where == -1) {
            _needChangePanelVisibility.value = Event(false)
            return
        }

        // With "^naruto " the trigger is found, but the trailing space means the user has finished
        // typing, so the panel is hidden.
        if (builder.endsWith(" ")) {
            _needChangePanelVisibility.value = Event(false)
            return
        }

        when (where) {
            0 -> { // user
                // Requests the first page of up to 10 users matching the query.
                searchJob = viewModelScope.launch {
                    try {
                        // Stops at once if a newer search cancelled this job before it started
                        // running.
                        ensureActive()
                        mentionSearching = true
                        // The post's author is left out of the suggestions; -1 matches no user
                        // when feedItem is not loaded yet.
                        val user = feedItem?.user?.user_id ?: -1L
                        val result = userService.getUsers(builder.toString(), 1, 10).data.data.filter {
                            it.user_id != user
                        }
                        _searchUsers.value = Result.Success(result)
                        _needChangePanelVisibility.value = Event(result.isNotEmpty())
                        mentionSearching = false
                    } catch (e: Exception) {
                        // Cancellation is rethrown so a replaced search ends quietly, without
                        // publishing an error over the newer one.
                        if (e is CancellationException)
                            throw e
                        _searchUsers.value = Result.Error(e)
                        mentionSearching = false
                    }
                }
            }

            1 -> { // anime
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        mentionSearching = true
                        // The filter is sent as a JSON string: the first 10 titles matching the
                        // name, ordered by rating, highest first.
                        val params = buildJsonObject {
                            put("_offset", 0)
                            put("_limit", 10)
                            put("list_type", "filter")
                            put("anime_name", builder.toString())
                            put("_order_by", "anime_rating_desc")
                        }
                        // A null response or data throws on !!, and the catch below turns it into
                        // Result.Error.
                        val response = animeService.seriesPublished(params.toString()).response!!.data!!

                        _searchAnimes.value = Result.Success(response)
                        _needChangePanelVisibility.value = Event(response.isNotEmpty())
                        mentionSearching = false
                    } catch (e: Exception) {
                        if (e is CancellationException)
                            throw e
                        _searchAnimes.value = Result.Error(e)
                        mentionSearching = false
                    }
                }
            }

            2 -> { // character
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        mentionSearching = true
                        // The first 10 characters matching the name, sent as a JSON string.
                        val params = buildJsonObject {
                            put("_offset", 0)
                            put("_limit", 10)
                            put("character_name", builder.toString())
                        }
                        val response = animeService.animeCharactersFav(params.toString()).data

                        _searchCharacters.value = Result.Success(response)
                        _needChangePanelVisibility.value = Event(response.isNotEmpty())
                        mentionSearching = false
                    } catch (e: Exception) {
                        if (e is CancellationException)
                            throw e
                        _searchCharacters.value = Result.Error(e)
                        mentionSearching = false
                    }
                }
            }

            3 -> { // manga
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        mentionSearching = true
                        // First page, ordered by manga id, filtered by the query; the empty
                        // strings leave the other filters unset.
                        val response = mangaService.getMangaPaging(
                            1, "manga_id_asc", builder.toString(), "filter",
                            "", "", "", "", "", "", ""
                        )
                        val data = response.data.data

                        _searchMangas.value = Result.Success(data)
                        _needChangePanelVisibility.value = Event(data.isNotEmpty())
                        mentionSearching = false
                    } catch (e: Exception) {
                        if (e is CancellationException)
                            throw e
                        _searchMangas.value = Result.Error(e)
                        mentionSearching = false
                    }
                }
            }
        }
    }

    /**
     * Mirror of follow: needs feedItem, and clears the shared following flag only after the server
     * call succeeds.
     */
    fun unFollow() {
        val post = feedItem ?: return
        viewModelScope.launch {
            try {
                _unFollowAction.value = Event(Result.Loading)
                followService.unFollow(post.user.user_id)
                post.following = false
                _unFollowAction.value = Event(Result.Success(Unit))

            } catch (e: Exception) {
                e.printStackTrace()

                _unFollowAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * No Loading is emitted. After the server call, the text and spoiler flag are copied into the
     * matching searchResult entry and is_edited goes up by one. A comment missing locally gives
     * index -1, the list access throws, and Error is reported.
     */
    fun updateComment(comment: PostCommentModel) {
        viewModelScope.launch {
            try {
                service.updateComment(
                    comment.comment.comment_id,
                    comment.comment.comment_text, comment.comment.comment_is_spoiler
                )
                val indexOfComment =
                    searchResult.indexOfFirst { it.comment.comment_id == comment.comment.comment_id }

                searchResult[indexOfComment].comment.comment_text = comment.comment.comment_text
                searchResult[indexOfComment].comment.comment_is_spoiler = comment.comment.comment_is_spoiler
                searchResult[indexOfComment].comment.is_edited++
                _updateCommentAction.value = Event(Result.Success(Pair(comment, indexOfComment)))
            } catch (e: Exception) {
                _updateCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Fetched at most once while the list is empty. Failures only clear the busy flag and emit no
     * event, so a later call can try again.
     */
    fun loadCommentFlags() {
        if (commentFlags.isNotEmpty())
            return

        viewModelScope.launch {
            try {
                commentFlagSearching = true
                val response = service.getPostFlags("comment")
                commentFlags.addAll(response.data.data)
                commentFlagSearching = false
            } catch (e: Exception) {
                commentFlagSearching = false
            }
        }
    }

    /**
     * Same caching as loadCommentFlags, but for post reasons; when the factory passed reasons in,
     * this returns without any request.
     */
    fun loadPostFlags() {
        if (postFlags.isNotEmpty())
            return

        viewModelScope.launch {
            try {
                postFlagSearching = true
                val response = service.getPostFlags("post")
                postFlags.addAll(response.data.data)
                postFlagSearching = false
            } catch (e: Exception) {
                postFlagSearching = false
            }
        }
    }

    /**
     * Builds the view model with the fragment as the SavedStateRegistryOwner and no default
     * arguments, so the handle starts with only previously saved state.
     */
    class ViewModelFactory(val fragment: Fragment) :
        AbstractSavedStateViewModelFactory(fragment, null) {

        val gson: Gson by injectLazy()

        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            // The post id is required; a missing "id" argument makes error() throw
            // IllegalStateException.
            val postId = fragment.requireArguments().getLong("id", -1L)

            if (postId == -1L)
                error("post id are required")

            // Optional flags default to false, and the notification id defaults to -1 when the
            // argument is absent.
            val fromProfile = fragment.arguments?.getBoolean("from_profile", false) ?: false
            val fromExplore = fragment.arguments?.getBoolean("from_explore", false) ?: false
            val fullLoading = fragment.requireArguments().getBoolean("full_loading", false)
            val hasPinned = fragment.arguments?.getBoolean("has_pinned", false) ?: false
            val notificationId = fragment.arguments?.getLong("notification_id", -1L) ?: -1L

            // The light path needs both the parcelled post under "arg_model" and the post report
            // reasons as a JSON string under "flags"; either one missing throws.
            return if (!fullLoading) {
                val feedItem = fragment.requireArguments().getParcelable<FeedModelItem>("arg_model")
                    ?: error("feedItem are required")
                val flags = fragment.requireArguments().getString("flags")
                    ?: error("flags are required")
                // Kotson's reified fromJson keeps the generic type, so Gson yields a
                // List<FlagPost>.
                val postFlags = gson.fromJson<List<FlagPost>>(flags)

                PostDetailsViewModel(fragment.requireContext(), handle, postId,
                    postFlags.toMutableList(), fullLoading, feedItem,
                    fromProfile = fromProfile, previousListAlreadyHasPinnedPost = hasPinned,
                    fromExplore = fromExplore, notificationId = notificationId)

            } else {
                // A comment id of -1 becomes "", which keeps fromNotificationWithComment false; an
                // id of 42 becomes "42".
                val commentId = fragment.requireArguments().getLong("comment_id", -1L)
                    .let { if (it == -1L) "" else it.toString() }
                PostDetailsViewModel(fragment.requireContext(), handle, postId,
                    isFullLoadingMode = fullLoading, commentId = commentId,
                    fromProfile = fromProfile, previousListAlreadyHasPinnedPost = hasPinned,
                    fromExplore = fromExplore, notificationId = notificationId)
            } as T
        }
    }

}
