/*
 * Backs a comment screen for the item named by id and type. It loads and caches that item's
 * comments; posts new text, GIF, image and sticker comments; edits, hides, deletes, reports and
 * reacts to comments; and looks up users, anime, characters and manga while the user types trigger
 * characters. Every network call runs in viewModelScope and reports through a LiveData, many of
 * them as an Event-wrapped Result that goes from Loading to Success or Error. searchResult is the
 * shared in-memory list: add calls prepend to it, and edit, hide and delete calls find an entry by
 * comment_id and report its index so the view can update that one row. Construction starts both
 * the flag-reason fetch and the first comment load.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.FollowEndPoint
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.api.endpoint.StickersEndPoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.follow.SearchUserItem
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.model.post.UserData
import com.meltavex.android.model.post.toPostCommentResult
import com.meltavex.android.model.review.FlagPost
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.model.toStickerHistoryEntity
import com.meltavex.android.model.toStickersEntity
import com.meltavex.android.ui.post.details.AppendAction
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
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import uy.kohesive.injekt.injectLazy

/**
 * id and type name the item whose comments are shown, and they are sent with every create call.
 * postUserId is that item's owner; it is only used to drop the owner from mention suggestions.
 */
class CommentPostViewModel(
    context: Context,
    private val state: SavedStateHandle,
    val id: Long,
    val type: String,
    val postUserId: Long
) : ViewModel() {
    val service = (RetroFactory.getInstance(context) as RetroFactory)
        .createService(PostEndPoint::class.java)

    val userService = (RetroFactory.getInstance(context) as RetroFactory)
        .createService(FollowEndPoint::class.java)

    /**
     * Comments loaded so far, newest additions first. The positions sent through deleteAction,
     * hideAction and updateAction are indexes into this list, so the view's list must be kept in
     * the same order.
     */
    val searchResult: MutableList<PostCommentModel> = ArrayList()

    var imageSearchEndReached = false
    /**
     * True while a getComments load is running. A new getComments call uses it to cancel the
     * running load first.
     */
    var searching = false
    var job: Job? = null
    /**
     * Page offset for the next comment load. getComments writes it before launching, because the
     * offset is not passed to the loader as an argument.
     */
    var nextImagesSearchOffset = 1
    var activeComment: PostCommentModel? = null

    /**
     * Internal rather than private, so code elsewhere in the module can post loaded pages here.
     */
    internal val _data = MutableLiveData<Result<AppendAction>>()
    val data: LiveData<Result<AppendAction>> get() = _data

    /**
     * Report reasons for comments, filled once by the init block. The list stays empty if that
     * fetch fails.
     */
    val flags: MutableList<FlagPost> = arrayListOf()
    private val _deleteAction = MutableLiveData<Event<Result<Int>>>()
    val deleteAction: LiveData<Event<Result<Int>>> get() = _deleteAction
    private val _hideAction = MutableLiveData<Event<Result<Int>>>()
    val hideAction: LiveData<Event<Result<Int>>> get() = _hideAction
    private val _reportAction = MutableLiveData<Event<Result<Unit>>>()
    val reportAction: LiveData<Event<Result<Unit>>> get() = _reportAction
    private val _addAction = MutableLiveData<Event<Result<PostCommentModel>>>()
    val addAction: LiveData<Event<Result<PostCommentModel>>> get() = _addAction
    private val _updateAction = MutableLiveData<Event<Result<Pair<PostCommentModel, Int>>>>()
    val updateAction: LiveData<Event<Result<Pair<PostCommentModel, Int>>>> get() = _updateAction
    private val _reactionAction = MutableLiveData<Event<Result<Unit>>>()
    val reactionAction: LiveData<Event<Result<Unit>>> get() = _reactionAction
    internal val _errorSortComments = MutableLiveData<Event<Exception>>()
    val errorSortComments: LiveData<Event<Exception>> get() = _errorSortComments

    val prefs: PreferenceHelper by injectLazy()

    /**
     * Built on first use from the stored profile, so the stored profile is only read once a
     * comment is actually added. Only the first badge's URL is kept; with no badges the field is
     * null.
     */
    private val commentOwner by lazy {
        val user = prefs.profileUser().get() as ProfileData

        UserData(
            user.user_id,
            user.user_handle,
            user.user_full_name,
            user.user_followings_count,
            user.user_followers_count,
            user.user_image_url,
            user.verified,
            if (user.badges.isNullOrEmpty()) null else user.badges[0].badge_url
        )
    }

    /**
     * viewModelScope dispatches on the main thread, so the LiveData .value assignments throughout
     * this class run on the thread that LiveData requires.
     */
    init {
        viewModelScope.launch {
            try {
                val response = service.getPostFlags("comment")
                flags.addAll(response.data.data)
            } catch (e: Exception) {
                // Flag reasons are optional, a failed fetch is ignored
            }
        }
        // Starts loading with the default offset of 1 and the saved sort order, without waiting
        // for the flag fetch.
        getComments()
    }

    val db by injectLazy<AppDatabase>()

    fun addComment(
        commentText: String,
        spoiler: String
    ) {
        // The new comment is built locally from the returned comment_id plus the text and spoiler
        // flag that were sent, instead of reloading the list. The two trailing nulls fill the
        // remaining PostCommentModel fields.
        viewModelScope.launch {
            try {
                _addAction.value = Event(Result.Loading)
                val response =
                    service.createComment(id, type, commentText, spoiler)

                val textCommentResult = toPostCommentResult(
                    response.data.comment_id,
                    id,
                    userId = commentOwner.user_id,
                    commentText = commentText,
                    commentSpoiler = spoiler
                )
                val newComment = PostCommentModel(
                    owner = commentOwner,
                    comment = textCommentResult,
                    null,
                    null
                )
                // Inserted at index 0 only after the server accepts the comment, so a failed post
                // leaves searchResult unchanged.
                searchResult.add(0, newComment)
                _addAction.value = Event(Result.Success(newComment))
            } catch (e: Exception) {
                _addAction.value = Event(Result.Error(e))
            }
        }
    }

    fun addCommentGif(
        commentText: String,
        spoiler: String,
        gif: GifItem
    ) {
        viewModelScope.launch {
            try {
                _addAction.value = Event(Result.Loading)
                // The two empty strings and the provider name "tenor" are passed to the endpoint
                // as they stand; the GIF is identified only by gif.id.
                val response = service.createCommentGif(
                    id,
                    type,
                    commentText,
                    spoiler,
                    "",
                    "",
                    "tenor",
                    gif.id
                )

                val data = response.data

                // The GIF data comes from the server response, not from the GifItem the caller
                // passed in.
                val gifCommentResult = toPostCommentResult(
                    data.comment_id,
                    id,
                    userId = commentOwner.user_id,
                    commentText = commentText,
                    commentSpoiler = spoiler,
                    comment_gif = data.comment_gif
                )
                val newComment = PostCommentModel(
                    owner = commentOwner,
                    comment = gifCommentResult,
                    null,
                    null
                )
                searchResult.add(0, newComment)
                _addAction.value = Event(Result.Success(newComment))
            } catch (e: Exception) {
                _addAction.value = Event(Result.Error(e))
            }
        }
    }

    fun addCommentImage(
        commentText: String,
        spoiler: String,
        file: File,
        commentSensitive: Boolean = false
    ) {
        viewModelScope.launch {
            try {
                _addAction.value = Event(Result.Loading)
                // Each text field is sent as its own FORM part, because the image must travel as
                // multipart. The sensitivity flag is converted with toYesNo before it is sent.
                val referenceIdBody = RequestBody.create(MultipartBody.FORM, id.toString())
                val commentTypeBody = RequestBody.create(MultipartBody.FORM, type)
                val commentTextBody = RequestBody.create(MultipartBody.FORM, commentText)
                val commentSensitiveBody =
                    RequestBody.create(MultipartBody.FORM, commentSensitive.toYesNo())
                val commentIsSpoilerBody = RequestBody.create(MultipartBody.FORM, spoiler)
                val requestFile =
                    RequestBody.create("image/*".toMediaTypeOrNull(), file)

                // Exactly one part is sent, under the array-style name "image_files[]", with the
                // file's own name as the upload filename.
                val imageListPart = arrayListOf<MultipartBody.Part>().apply {
                    val part = MultipartBody.Part.createFormData(
                        "image_files[]", file.name, requestFile
                    )
                    add(part)
                }
                // Both reply fields are null because this posts a top-level comment. The stored
                // image data is taken from the response.
                val response = service.createCommentImage(
                    referenceIdBody,
                    commentTypeBody,
                    commentTextBody,
                    commentIsSpoilerBody,
                    comment_parent_id = null,
                    reply_to = null,
                    image_files = imageListPart,
                    sensitive_image = commentSensitiveBody
                )
                val data = response.data
                val imageCommentResult = toPostCommentResult(
                    data.comment_id,
                    id,
                    userId = commentOwner.user_id,
                    commentText = commentText,
                    commentSpoiler = spoiler,
                    comment_image = data.comment_image
                )
                val newComment = PostCommentModel(
                    owner = commentOwner,
                    comment = imageCommentResult,
                    null,
                    null
                )
                searchResult.add(0, newComment)
                _addAction.value = Event(Result.Success(newComment))
            } catch (e: Exception) {
                _addAction.value = Event(Result.Error(e))
            }
        }
    }

    fun addCommentSticker(
        commentText: String,
        spoiler: String,
        sticker: StickerEntity,
    ) {
        viewModelScope.launch {
            try {
                _addAction.value = Event(Result.Loading)
                // The sticker is sent by sticker_id only. The stored sticker data comes back in
                // the response.
                val response = service.createCommentSticker(
                    id,
                    type,
                    commentText,
                    spoiler,
                    "",
                    "",
                    sticker.sticker_id
                )
                val commentData = response.data

                val stickerCommentResult = toPostCommentResult(
                    commentId = commentData.comment_id,
                    postId = id,
                    userId = commentOwner.user_id,
                    commentText = commentText,
                    commentSpoiler = spoiler,
                    comment_sticker = commentData.comment_sticker
                )

                val newComment = PostCommentModel(
                    owner = commentOwner,
                    comment = stickerCommentResult,
                    null,
                    null
                )

                searchResult.add(0, newComment)
                _addAction.value = Event(Result.Success(newComment))
            } catch (e: Exception) {
                _addAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * The type parameter here is the reaction type, and it shadows the class's item type. No
     * Loading is emitted, and searchResult is not changed, so the caller has to update the
     * reaction count itself.
     */
    fun addReaction(
        commentId: Long,
        type: String,
    ) {
        viewModelScope.launch {
            try {
                service.addCommentReaction(
                    commentId, type
                )
                _reactionAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _reactionAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Failures are only logged, so a missing history entry never reaches the UI.
     */
    fun addStickerToHistory(sticker: StickerEntity) {
        viewModelScope.launch {
            try {
                db.stickerHistory.insertStickerHistory(sticker.toStickerHistoryEntity())
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    fun deleteComment(comment: PostCommentModel) {
        viewModelScope.launch {
            try {
                _deleteAction.value = Event(Result.Loading)
                // The position is looked up after the server call succeeds, so searchResult only
                // changes once the deletion is confirmed. The reported index is the row's place
                // before it was removed.
                service.deleteComment(comment.comment.comment_id)
                val position =
                    searchResult.indexOfFirst { it.comment.comment_id == comment.comment.comment_id }
                searchResult.removeAt(position)
                _deleteAction.value = Event(Result.Success(position))
            } catch (e: Exception) {
                _deleteAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * The default orderType is read from preferences at every call, so a changed sort preference
     * applies to the next call that does not pass one.
     */
    fun getComments(
        offset: Int = 1,
        isSort: Boolean = false,
        orderType: String = prefs.postCommentOrder().get()
    ) {
        // Only one load runs at a time. Starting a new load cancels the running one, so a quick
        // re-sort replaces an older page request instead of racing it.
        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            // Delegates to the overload that takes the coroutine scope. searching is cleared only
            // when that call returns normally.
            getComments(this, isSort, orderType)
            searching = false
        }
    }

    fun hideComment(comment: PostCommentModel) {
        viewModelScope.launch {
            try {
                _hideAction.value = Event(Result.Loading)
                // This follows the same steps as deleteComment but calls hideComment, and it also
                // logs the failure.
                service.hideComment(comment.comment.comment_id)
                val position =
                    searchResult.indexOfFirst { it.comment.comment_id == comment.comment.comment_id }
                searchResult.removeAt(position)
                _hideAction.value = Event(Result.Success(position))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _hideAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Carries the collection name (or null) together with its stickers.
     */
    private val _openStickerCollectionAction =
        MutableLiveData<Event<Result<Pair<String?, List<StickerEntity>>>>>()
    val openStickerCollectionAction: LiveData<Event<Result<Pair<String?, List<StickerEntity>>>>>
        get() = _openStickerCollectionAction
    val stickerService = (RetroFactory.getInstance(context) as RetroFactory)
        .createService(StickersEndPoint::class.java)

    /**
     * Stickers stored locally for the collection are used first. Loading is emitted and the
     * network is asked only when the local list is empty, and the fetched stickers are not written
     * back here.
     */
    fun openStickersCollection(collectionId: Long, collectionName: String?) {
        viewModelScope.launch {
            try {
                var stickers = db.sticker.getStickers(collectionId)
                if (stickers.isEmpty()) {
                    _openStickerCollectionAction.value = Event(Result.Loading)
                    val response = stickerService.getStickers(collectionId)
                    stickers = response.toStickersEntity(collectionName)
                }
                // The elvis applies ifEmpty only to the first sticker's collection name, so an
                // empty stored name becomes null while a caller-supplied name is used as is. With
                // a null name and an empty list, stickers[0] throws and the catch block reports
                // Error.
                _openStickerCollectionAction.value = Event(
                    Result.Success(
                        Pair(
                            collectionName ?: stickers[0].sticker_collection_name
                                .ifEmpty { null },
                            stickers
                        )
                    )
                )
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _openStickerCollectionAction.value =
                    Event(Result.Error(e))
            }
        }
    }

    /**
     * flagReasonId is expected to be one of the reasons in flags. The explanation defaults to
     * empty.
     */
    fun reportComment(
        commentId: Long,
        flagReasonId: Long,
        flag_explanation: String = ""
    ) {
        viewModelScope.launch {
            try {
                _reportAction.value = Event(Result.Loading)
                service.reportComment(
                    commentId,
                    flagReasonId, flag_explanation
                )
                _reportAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _reportAction.value = Event(Result.Error(e))
            }
        }
    }

    private val _searchUsers = MutableLiveData<Result<List<SearchUserItem>>>()
    val searchUsers: LiveData<Result<List<SearchUserItem>>> get() = _searchUsers
    private val _searchAnimes = MutableLiveData<Result<List<Series>>>()
    val searchAnimes: LiveData<Result<List<Series>>> get() = _searchAnimes
    private val _searchCharacters = MutableLiveData<Result<List<Character>>>()
    val searchCharacters: LiveData<Result<List<Character>>> get() = _searchCharacters
    private val _searchMangas = MutableLiveData<Result<List<MangaPagingItem>>>()
    val searchMangas: LiveData<Result<List<MangaPagingItem>>> get() = _searchMangas
    /**
     * Start index of the trigger character, and the query length plus one for the trigger itself.
     * Both are set only when a trigger is found, and they are not reset when a later search finds
     * none.
     */
    var resultStartPosition = -1
    var resultLength = -1

    private val animeService by lazy {
        (RetroFactory
            .getInstance(context) as RetroFactory)
            .createService(SeriesEndpoint::class.java)
    }

    private val mangaService by lazy {
        (RetroFactory
            .getInstance(context) as RetroFactory)
            .createService(MangaEndPoint::class.java)
    }

    private val _needChangePanelVisibility = MutableLiveData<Event<Boolean>>()
    val needChangePanelVisibility: LiveData<Event<Boolean>> get() = _needChangePanelVisibility

    /**
     * Kept in the SavedStateHandle under "mention_searching", so it survives state restoration; it
     * defaults to false.
     */
    var mentionSearching: Boolean
        get() = state["mention_searching"] ?: false
        set(value) = state.set("mention_searching", value)
    private var searchJob: Job? = null

    fun search(
        text: String,
        position: Int,
    ) {
        // Any suggestion request still in flight is cancelled first, so only the latest
        // keystroke's results reach the LiveData.
        searchJob?.cancel()
        var index = position
        // The character just before the cursor is the last one typed. An empty text leaves index
        // at position, and the bounds check then counts it down to -1 with nothing found.
        if (text.isNotEmpty()) index--
        val resultBuilder = StringBuilder()
        val spacePositions = arrayListOf<Int>()
        // -1: nothing to search, 0: users, 1: anime, 2: characters, 3: manga
        var searchType = -1
        while (index > -1) {
            // A cursor beyond the text length is walked back until it reaches the text.
            if (index >= text.length) {
                index--
                continue
            }
            val s = text[index]
            // Spaces, newlines and colons to the right of the current index are remembered so an
            // '@' can tell whether its word has been broken.
            if (s == ' ' || s == '\n' || s == ':')
                spacePositions.add(index)
            // A character preceded by a letter sits inside a word and cannot be a trigger, so it
            // becomes part of the query. A colon is never treated as mid-word and always reaches
            // the trigger checks.
            if (index != 0 && text[index - 1] != ' ' && text[index - 1] != '\n' && s != ':') {
                resultBuilder.insert(0, s)
                index--
                continue
            }
            if (s == '@' && type == "post") {
                // Any recorded space, newline or colon after the '@' means the mention has ended,
                // so the scan stops without a user search. The other triggers allow spaces, as in
                // "^one piece" giving the query "one piece" and resultLength 10.
                val nextKeywordPosition = spacePositions.firstOrNull { it1 -> it1 > index }
                if (nextKeywordPosition == null) {
                    resultStartPosition = index
                    resultLength = resultBuilder.length + 1
                    searchType = 0
                }
                break
            } else if (s == '^') {
                resultStartPosition = index
                resultLength = resultBuilder.length + 1
                searchType = 1
                break
            } else if (s == '<') {
                resultStartPosition = index
                resultLength = resultBuilder.length + 1
                searchType = 2
                break
            } else if (s == '~') {
                resultStartPosition = index
                resultLength = resultBuilder.length + 1
                searchType = 3
                break
            }
            resultBuilder.insert(0, s)
            index--
        }
        // No trigger was found, so suggestions are hidden and the mention state is cleared.
        if (searchType == -1) {
            mentionSearching = false
            _needChangePanelVisibility.value = Event(false)
            return
        }
        // A query ending in a space hides the panel but starts no request and leaves
        // mentionSearching as it was.
        if (resultBuilder.endsWith(" ")) {
            _needChangePanelVisibility.value = Event(false)
            return
        }
        when (searchType) {
            0 -> {
                val query = resultBuilder.toString()
                searchJob = viewModelScope.launch {
                    try {
                        // Stops here if this job was cancelled by a newer search before it started
                        // running.
                        ensureActive()
                        mentionSearching = true
                        val response =
                            userService.getUsers(query, 1, 10).data.data.filter {
                                it.user_id != postUserId
                            }
                        _searchUsers.value = Result.Success(response)
                        _needChangePanelVisibility.value = Event(response.isNotEmpty())
                    } catch (e: Exception) {
                        // Cancellation is rethrown so that a superseded search is not reported as
                        // an error. As a result, mentionSearching is not cleared by a cancelled
                        // job.
                        if (e is CancellationException)
                            throw e
                        _searchUsers.value = Result.Error(e)
                    }
                    mentionSearching = false
                }
            }

            1 -> {
                val query = resultBuilder.toString()
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        mentionSearching = true
                        // Searches anime by name, first 10 results ordered by rating, descending.
                        val payload = buildJsonObject {
                            put("_offset", 0)
                            put("_limit", 10)
                            put("list_type", "filter")
                            put("anime_name", query)
                            put("_order_by", "anime_rating_desc")
                        }

                        // A missing response or data field throws here and is reported as Error
                        // through the catch block.
                        val response =
                            animeService.seriesPublished(payload.toString()).response!!.data!!
                        _searchAnimes.value =
                            Result.Success(response)
                        _needChangePanelVisibility.value =
                            Event(response.isNotEmpty())
                    } catch (e: Exception) {
                        if (e is CancellationException)
                            throw e
                        _searchAnimes.value =
                            Result.Error(e)
                    }
                    mentionSearching = false
                }
            }

            2 -> {
                val query = resultBuilder.toString()
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        mentionSearching = true
                        // Character lookup by name, limited to the first 10 results.
                        val payload = buildJsonObject {
                            put("_offset", 0)
                            put("_limit", 10)
                            put("character_name", query)
                        }
                        val response = animeService.animeCharactersFav(payload.toString()).data
                        _searchCharacters.value =
                            Result.Success(response)
                        _needChangePanelVisibility.value =
                            Event(response.isNotEmpty())
                    } catch (e: Exception) {
                        if (e is CancellationException)
                            throw e
                        _searchCharacters.value =
                            Result.Error(e)
                    }
                    mentionSearching = false
                }
            }

            3 -> {
                val query = resultBuilder.toString()
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        mentionSearching = true
                        // First manga page ordered by id, filtered by name only; the remaining
                        // filter arguments are left empty.
                        val response = mangaService.getMangaPaging(
                            1, "manga_id_asc", query, "filter", "", "", "", "", "", "", ""
                        ).data.data
                        _searchMangas.value =
                            Result.Success(response)
                        _needChangePanelVisibility.value =
                            Event(response.isNotEmpty())
                    } catch (e: Exception) {
                        if (e is CancellationException)
                            throw e
                        _searchMangas.value =
                            Result.Error(e)
                    }
                    mentionSearching = false
                }
            }
        }
    }

    fun updateComment(
        comment: PostCommentModel,
    ) {
        viewModelScope.launch {
            try {
                // The server receives the text and spoiler flag from the passed model. After
                // success, the cached entry with the same comment_id is changed in place, and
                // is_edited is incremented on it.
                service.updateComment(
                    comment.comment.comment_id,
                    comment.comment.comment_text,
                    comment.comment.comment_is_spoiler,
                )
                val position =
                    searchResult.indexOfFirst { it.comment.comment_id == comment.comment.comment_id }
                searchResult[position].comment.comment_text =
                    comment.comment.comment_text
                searchResult[position].comment.comment_is_spoiler =
                    comment.comment.comment_is_spoiler
                searchResult[position].comment.is_edited++
                _updateAction.value = Event(Result.Success(Pair(comment, position)))
            } catch (e: Exception) {
                _updateAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Builds the ViewModel from the fragment's arguments and the SavedStateHandle supplied by
     * AbstractSavedStateViewModelFactory. The null means no default arguments are given.
     */
    class ViewModelFactory(val fragment: CommentPostFragment) :
        AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // -1 marks a missing id and is rejected below. A missing post_user_id stays -1, which
            // makes the owner filter in search match no user.
            val id = fragment.requireArguments().getLong("id", -1)
            val postUserId = fragment.requireArguments().getLong("post_user_id", -1)
            // type is required, and a missing type fails before the id check.
            val type = fragment.requireArguments().getString("type") ?: throw IllegalStateException(
                "comment type are required"
            )
            if (id == -1L) throw IllegalStateException("post id are required")
            // Unchecked cast; this factory always builds a CommentPostViewModel, whatever
            // modelClass is asked for.
            return CommentPostViewModel(fragment.requireContext(), handle, id, type, postUserId) as T
        }
    }
}
