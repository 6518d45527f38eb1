/*
 * Backs the screen that shows one comment's replies and lets the user post, react to, delete, hide
 * and report replies. It runs in two modes chosen by fromNotification: a normal mode keyed by
 * postId and parentComment, and a notification mode keyed by the fromNotification* fields, which
 * pick the reference id and parent id each request sends. Every network or database call runs in
 * viewModelScope and reports through a LiveData, mostly as one-shot Event values wrapping Loading,
 * Success or Error. searchResult is the shared reply list: paging appends to it, posting appends
 * the new reply and also records it in addedComments so later pages skip it, and delete or hide
 * remove it and publish its old index. The search method also parses a mention trigger typed
 * before the cursor and queries anime, characters or manga for the suggestion panel.
 */
package com.meltavex.android.ui.comment

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import android.content.Context
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.api.endpoint.StickersEndPoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.model.post.UserData
import com.meltavex.android.model.post.toPostCommentItems
import com.meltavex.android.model.post.toPostCommentResult
import com.meltavex.android.model.review.FlagPost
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
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

/**
 * Built only by ViewModelFactory below. In normal mode postId, parentCommentId and parentComment
 * must be non-null; in notification mode fromNotificationReferenceId, fromNotificationCommentId,
 * fromNotificationCommentParentId and fromNotificationReplyTo must be. Both are dereferenced with
 * !! in the request methods. A notificationId of -1 means no notification needs marking as read.
 */
class ReplyPostViewModel(context: Context,
                         private val state: SavedStateHandle,
                         val postId: Long? = null,
                         val parentCommentId: Long? = null,
                         val parentComment: PostCommentModel? = null,
                         val commentType: String,
                         val fromNotification: Boolean,
                         val flags: MutableList<FlagPost> = mutableListOf(),
                         val fromNotificationReferenceId: Long? = null,
                         val fromNotificationReferenceText: String? = null,
                         val fromNotificationCommentId: Long? = null,
                         val fromNotificationCommentParentId: String? = null,
                         val fromNotificationReplyTo: String? = null,
                         val userPostId: Long? = null,
                         val notificationId: Long) : ViewModel() {

    /**
     * Post endpoint used for every comment request in this class, and for loading report flags in
     * notification mode.
     */
    val service = RetroFactory.getInstance(context).createService(PostEndPoint::class.java)
    /**
     * Kept in the SavedStateHandle rather than a plain field, so its value outlives process
     * recreation. search clears it before parsing and each lookup sets it for the length of the
     * request.
     */
    var mentionSearching: Boolean
        get() = state.get<Boolean>(MENTION_SEARCHING_KEY) ?: false
        set(value) {
            state[MENTION_SEARCHING_KEY] = value
        }

    /**
     * Job of the last mention lookup; search cancels it before starting another, so only the
     * newest query can publish results.
     */
    private var searchJob: Job? = null
    /**
     * The reply list the screen shows. Index positions sent by deleteAction and hideAction refer
     * to this list just before removal.
     */
    val searchResult = mutableListOf<PostCommentModel>()
    /**
     * Page number used by getComments. It starts at 1 and is bumped only after a page loads
     * successfully.
     */
    var nextImagesSearchOffset = 1
    /**
     * Publishes AppendAction(itemCount, startInsertAt, false) after each page, telling the screen
     * how many rows were appended and where.
     */
    private val _data = MutableLiveData<Result<AppendAction>>()
    val data: LiveData<Result<AppendAction>> = _data
    /**
     * Loading, Success or Error of the notification-mode load done in getNotificationComment.
     */
    private val _notificationData = MutableLiveData<Result<Unit>>()
    val notificationData: LiveData<Result<Unit>> = _notificationData

    /**
     * Carries the index the deleted reply held in searchResult.
     */
    private val _deleteAction = MutableLiveData<Event<Result<Int>>>()
    val deleteAction: LiveData<Event<Result<Int>>> = _deleteAction

    private val _reportAction = MutableLiveData<Event<Result<Unit>>>()
    val reportAction: LiveData<Event<Result<Unit>>> = _reportAction

    private val _addAction = MutableLiveData<Event<Result<PostCommentModel>>>()
    val addAction: LiveData<Event<Result<PostCommentModel>>> = _addAction

    /**
     * Internal rather than private, so other code in this module can post to it; updateComment
     * hands this view model to UpdateReplyAction.
     */
    internal val _updateAction = MutableLiveData<Event<Result<Pair<PostCommentModel, Int>>>>()
    val updateAction: LiveData<Event<Result<Pair<PostCommentModel, Int>>>> = _updateAction

    private val _hideAction = MutableLiveData<Event<Result<Int>>>()
    val hideAction: LiveData<Event<Result<Int>>> = _hideAction

    /**
     * Signals only success or failure of a reaction; no updated counts are carried.
     */
    private val _reactionAction = MutableLiveData<Event<Result<Unit>>>()
    val reactionAction: LiveData<Event<Result<Unit>>> = _reactionAction
    val prefs: PreferenceHelper by injectLazy()
    /**
     * Author data for replies created locally, built once from the stored profile on first use and
     * reused by every add method.
     */
    private val commentOwner = lazy {
        val profile = prefs.profileUser().get()
        // Only the first badge is used. For example a profile with two badges gives the first
        // one's badge_url, and one with none gives null.
        val imageUserBadge = if (profile.badges != null && profile.badges.isNotEmpty()) {
            val data = profile.badges[0]
            data.badge_url
        } else null
        UserData(
                profile.user_id,
                profile.user_handle,
                profile.user_full_name,
                profile.user_followings_count,
                profile.user_followers_count,
                profile.user_image_url,
                profile.verified,
                imageUserBadge
        )
    }

    /**
     * Replies this session created. getComments and getNotificationComment compare ids against it
     * so a server page does not add a second copy of a reply that was already appended locally.
     */
    val addedComments = mutableListOf<PostCommentModel>()
    /**
     * Restored from saved state so a recreated instance knows whether the read request was already
     * issued.
     */
    private var _notificationRequestHasBeenSent = state.get<Boolean>(NOTIFICATION_HAS_BEEN_SENT_KEY) ?: false
    /**
     * The setter writes both the backing field and the SavedStateHandle, keeping them in step.
     */
    var notificationRequestHasBeenSent
        get() = _notificationRequestHasBeenSent
        set(value) {
            _notificationRequestHasBeenSent = value
            state[NOTIFICATION_HAS_BEEN_SENT_KEY] = value
        }

    /**
     * True once no further page is expected, either because the parent has no replies or because
     * the last page came back shorter than its page size.
     */
    var imageSearchEndReached = false
    /**
     * job and searching track the running getComments request so a new call can cancel it.
     */
    var job: Job? = null
    var searching = false
    /**
     * Created lazily, so the series and manga endpoints are built only when a mention lookup first
     * needs them.
     */
    private val animeService = lazy { RetroFactory.getInstance(context).createService(SeriesEndpoint::class.java) }
    private val mangaService = lazy { RetroFactory.getInstance(context).createService(MangaEndPoint::class.java) }
    private val _searchAnimes = MutableLiveData<Result<List<Series>>>()
    val searchAnimes: LiveData<Result<List<Series>>> = _searchAnimes
    private val _searchCharacters = MutableLiveData<Result<List<Character>>>()
    val searchCharacters: LiveData<Result<List<Character>>> = _searchCharacters
    private val _searchMangas = MutableLiveData<Result<List<MangaPagingItem>>>()
    val searchMangas: LiveData<Result<List<MangaPagingItem>>> = _searchMangas
    /**
     * Set by search to the trigger character's index and to the trigger plus filter length; both
     * stay -1 until a trigger is found.
     */
    var resultStartPosition = -1
    var resultLength = -1
    /**
     * Event(true) when a lookup returned at least one result, Event(false) when there is no
     * trigger, the filter ends in a space, or the result list is empty.
     */
    private val _needChangePanelVisibility = MutableLiveData<Event<Boolean>>()
    val needChangePanelVisibility: LiveData<Event<Boolean>> = _needChangePanelVisibility
    val db: AppDatabase by injectLazy()
    val stickerService = RetroFactory.getInstance(context).createService(StickersEndPoint::class.java)
    /**
     * Success carries the collection name, possibly null, paired with its stickers.
     */
    private val _openStickerCollectionAction = MutableLiveData<Event<Result<Pair<String?, List<StickerEntity>>>>>()
    val openStickerCollectionAction: LiveData<Event<Result<Pair<String?, List<StickerEntity>>>>> = _openStickerCollectionAction
    var activeComment: PostCommentModel? = null
    /**
     * Filled by getNotificationComment with the first item the server returns.
     */
    var notificationParentComment : PostCommentModel? = null

    /**
     * Order matters: the read request is issued before any comment loading, and in normal mode
     * parentComment is read with !!, so it must be present.
     */
    init {
        // Skipped when no notification id was given or the saved flag shows the request was
        // already issued.
        if(notificationId != -1L && !notificationRequestHasBeenSent) {
            viewModelScope.launch { MarkNotificationReadAction(context, this@ReplyPostViewModel)(this) }
        }
        if(!fromNotification) {
            // Requests the first page only when the parent reports replies; otherwise paging is
            // marked finished at once.
            if(parentComment!!.comment.comment_replies_count > 0) getComments() else imageSearchEndReached = true
        } else {
            // Report flags are not passed in notification mode, so they are fetched here; a
            // failure leaves flags empty.
            viewModelScope.launch {
                try {
                    flags.addAll(service.getPostFlags("comment").data.data)
                } catch (e: Exception) {
                    //fail silently
                }
            }
            getNotificationComment();
        }
    }

    /**
     * The two branches differ only in the reference id and parent id sent; both create the local
     * reply from commentOwner and the id the server returns.
     */
    fun addComment(commentText: String, spoiler: String, replyTo: String) {
        if(!fromNotification) {
            viewModelScope.launch {
                try {
                    _addAction.value = Event(Result.Loading)
                    // parentCommentId is sent as a string through a template, matching the String
                    // parent id used in notification mode.
                    val data = service.createComment(postId!!, commentType, commentText, spoiler, "$parentCommentId", replyTo)
                    // The local model is built from what the user typed plus the returned id, so
                    // no refetch is needed to show the new reply.
                    val newComment = PostCommentModel(commentOwner.value, toPostCommentResult(data.data.comment_id, postId, commentOwner.value.user_id, commentText, spoiler), null, null)
                    // Appended to the end of the shown list and recorded in addedComments so the
                    // next page does not duplicate it.
                    searchResult.add(newComment)
                    addedComments.add(newComment)
                    _addAction.value = Event(Result.Success(newComment))
                } catch (e: Exception) {
                    _addAction.value = Event(Result.Error(e))
                }
            }
        } else {
            viewModelScope.launch {
                try {
                    _addAction.value = Event(Result.Loading)
                    // Here the parent id is the string the factory built, which is empty when the
                    // notification had no parent.
                    val data = service.createComment(fromNotificationReferenceId!!, commentType, commentText, spoiler, fromNotificationCommentParentId!!, replyTo)
                    val newComment = PostCommentModel(commentOwner.value, toPostCommentResult(data.data.comment_id, fromNotificationReferenceId, commentOwner.value.user_id, commentText, spoiler), null, null)
                    searchResult.add(newComment)
                    addedComments.add(newComment)
                    _addAction.value = Event(Result.Success(newComment))
                } catch (e: Exception) {
                    _addAction.value = Event(Result.Error(e))
                }
            }
        }
    }

    /**
     * Same flow as addComment, but the id pair is chosen before launching and the GIF is sent as a
     * "tenor" provider plus its id; the returned comment_gif goes into the local model.
     */
    fun addCommentGif(commentText: String, spoiler: String, replyTo: String, gif: GifItem) {
        val referenceId: Long
        val parentId: String
        if(!fromNotification) {
            referenceId = postId!!
            parentId = "$parentCommentId"
        } else {
            referenceId = fromNotificationReferenceId!!
            parentId = fromNotificationCommentParentId!!
        }
        viewModelScope.launch {
            try {
                _addAction.value = Event(Result.Loading)
                val data = service.createCommentGif(referenceId, commentType, commentText, spoiler, parentId,replyTo, "tenor", gif.id)
                val newComment = PostCommentModel(commentOwner.value, toPostCommentResult(data.data.comment_id, referenceId, commentOwner.value.user_id, commentText, spoiler, null, data.data.comment_gif), null, null)
                searchResult.add(newComment)
                addedComments.add(newComment)
                _addAction.value = Event(Result.Success(newComment))
            } catch (e: Exception) {
                _addAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Sends the reply as a multipart upload. Each text field becomes its own form part, and the
     * local model uses the image data the server returns.
     */
    fun addCommentImage(commentText: String, spoiler: String, replyTo: String, file: File, commentSensitive: Boolean = false) {
        val referenceId: Long
        val parentId: String
        if(!fromNotification) {
            referenceId = postId!!
            parentId = "$parentCommentId"
        } else {
            referenceId = fromNotificationReferenceId!!
            parentId = fromNotificationCommentParentId!!
        }
        viewModelScope.launch {
            try {
                _addAction.value = Event(Result.Loading)
                // Every scalar is wrapped as a form-data body so the endpoint receives plain text
                // parts next to the file part.
                val referenceIdBody = RequestBody.create(MultipartBody.FORM, referenceId.toString())
                val commentTypeBody = RequestBody.create(MultipartBody.FORM, commentType)
                val commentTextBody = RequestBody.create(MultipartBody.FORM, commentText)
                val commentIsSpoilerBody = RequestBody.create(MultipartBody.FORM, spoiler)
                // The boolean is sent through toYesNo rather than as true or false; it defaults to
                // false when the caller omits it.
                val commentSensitiveBody = RequestBody.create(MultipartBody.FORM, commentSensitive.toYesNo())
                val commentParentIdBody = RequestBody.create(MultipartBody.FORM, parentId)
                val replyToBody = RequestBody.create(MultipartBody.FORM, replyTo)
                // The file is sent with a wildcard image media type; the actual image format is
                // not checked here.
                val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), file)
                val data = service.createCommentImage(
                        referenceIdBody,
                        commentTypeBody,
                        commentTextBody,
                        commentIsSpoilerBody,
                        commentParentIdBody,
                        replyToBody,
                        mutableListOf<MultipartBody.Part>().apply {
                            // The file goes into a list under the array-style field name
                            // "image_files[]", using the file's own name.
                            add(MultipartBody.Part.createFormData("image_files[]", file.name, requestFile))
                        },
                        commentSensitiveBody)
                val newComment = PostCommentModel(commentOwner.value, toPostCommentResult(data.data.comment_id, referenceId, commentOwner.value.user_id, commentText, spoiler, data.data.comment_image), null, null)
                searchResult.add(newComment)
                addedComments.add(newComment)
                _addAction.value = Event(Result.Success(newComment))
            } catch (e: Exception) {
                _addAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Same flow as addComment, sending only the sticker's id; the server's comment_sticker data is
     * used for the local model.
     */
    fun addCommentSticker(commentText: String, spoiler: String, replyTo: String, sticker: StickerEntity) {
        val referenceId: Long
        val parentId: String
        if(!fromNotification) {
            referenceId = postId!!
            parentId = "$parentCommentId"
        } else {
            referenceId = fromNotificationReferenceId!!
            parentId = fromNotificationCommentParentId!!
        }
        viewModelScope.launch {
            try {
                _addAction.value = Event(Result.Loading)
                val data = service.createCommentSticker(referenceId, commentType, commentText, spoiler, parentId,replyTo, sticker.sticker_id)
                val newComment = PostCommentModel(commentOwner.value, toPostCommentResult(data.data.comment_id, referenceId, commentOwner.value.user_id, commentText, spoiler, null, null, data.data.comment_sticker), null, null)
                searchResult.add(newComment)
                addedComments.add(newComment)
                _addAction.value = Event(Result.Success(newComment))
            } catch (e: Exception) {
                _addAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Sends the reaction only; the shown list is not changed here.
     */
    fun addReaction(commentId: Long, type: String) {
        viewModelScope.launch {
            try {
                service.addCommentReaction(commentId, type)
                _reactionAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _reactionAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Writes the sticker into the local history table; failures are only logged and produce no
     * event.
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

    /**
     * The list is changed only after the server call succeeds, so a failed delete leaves
     * searchResult as it was.
     */
    fun deleteComment(comment: PostCommentModel) {
        viewModelScope.launch {
            try {
                _deleteAction.value = Event(Result.Loading)
                service.deleteComment(comment.comment.comment_id)
                // The reply is located by comment id rather than by object identity, so a
                // different instance of the same reply still matches.
                val position = searchResult.indexOfFirst { it.comment.comment_id == comment.comment.comment_id}
                searchResult.removeAt(position)
                _deleteAction.value = Event(Result.Success(position))
            } catch (e: Exception) {
                _deleteAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Loads one page of replies for the normal-mode parent, oldest first, and appends new ones to
     * searchResult. Calling it while a load runs cancels that load and starts over at the given
     * offset.
     */
    fun getComments(offset: Int = 1) {
        if(searching) {
            searching = false
            job?.cancel()
        }
        // The offset is stored before launching because the coroutine reads the field, not the
        // parameter.
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                // Exits early if the job was cancelled before it began running.
                ensureActive()
                val response = service.getComments(postId!!, nextImagesSearchOffset, "earliest_first", commentType, "$parentCommentId")
                val list = response.toPostCommentItems()
                // Advanced right after a successful response, so the next call without an argument
                // would need the caller to pass this value.
                ++nextImagesSearchOffset
                // Worked example: with 5 shown replies, one of them added locally, and a page of
                // 10 that includes that reply, startInsertAt is 5 and itemCount ends at 9.
                val startInsertAt = searchResult.size
                var itemCount = 0
                (0 until list.size).forEach {
                    // Skips any reply whose id matches one this session already added.
                    if(addedComments.firstOrNull { e -> e.comment.comment_id == list[it].comment.comment_id} == null) {
                        searchResult.add(list[it])
                        ++itemCount
                    }
                }
                // For example records_per_page 20 with count 7 means this was the last page; a
                // full page of 20 leaves paging open.
                imageSearchEndReached = response.data.meta.count < response.data.meta.records_per_page
                searching = false
                _data.value = Result.Success(AppendAction(itemCount, startInsertAt, false))
            } catch (e: Exception) {
                // Cancellation is rethrown so a replaced load is not reported as an error.
                if(e is CancellationException) throw e
                logcat(LogPriority.ERROR) { e.asLog() }
                _data.value = Result.Error(e)
            }
        }
    }

    /**
     * Loads the notification's thread in one request: the first item becomes
     * notificationParentComment and the rest are appended as replies. Returns at once in normal
     * mode.
     */
    fun getNotificationComment() {
        if(!fromNotification) return
        viewModelScope.launch {
            try {
                _notificationData.value = Result.Loading
                // Always asks for page 1, passing all four notification fields with !!, which the
                // factory guarantees in this mode.
                val list = (service.getNotificationComments(
                        fromNotificationReferenceId!!,
                        1,
                        commentType,
                        fromNotificationCommentId!!,
                        fromNotificationCommentParentId!!,
                        fromNotificationReplyTo!!)).toPostCommentItems()
                // The first element is taken as the parent; the loop below starts at 1 so it is
                // not also listed as a reply.
                notificationParentComment = list[0]
                (1 until list.size).forEach {
                    if(addedComments.firstOrNull { e -> e.comment.comment_id == list[it].comment.comment_id} == null) {
                        searchResult.add(list[it])
                    }
                }
                _notificationData.value = Result.Success(Unit)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _notificationData.value = Result.Error(e)
            }
        }
    }

    /**
     * Mirrors deleteComment with the hide endpoint: the reply leaves searchResult only after the
     * server accepts, and its old index is published.
     */
    fun hideComment(comment: PostCommentModel) {
        viewModelScope.launch {
            try {
                _hideAction.value = Event(Result.Loading)
                service.hideComment(comment.comment.comment_id)
                val position = searchResult.indexOfFirst { it.comment.comment_id == comment.comment.comment_id }
                searchResult.removeAt(position)
                _hideAction.value = Event(Result.Success(position))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _hideAction.value = Event(Result.Error(e))

            }
        }
    }

    /**
     * Reads the collection from the local database first and calls the network only when no local
     * stickers exist.
     */
    fun openStickersCollection(collectionId: Long, collectionName: String?) {
        viewModelScope.launch {
            try {
                var stickers: List<StickerEntity> = db.sticker.getStickers(collectionId)
                if(stickers.isEmpty()) {
                    // Loading is emitted only on the network path, so a cached collection opens
                    // without a loading state.
                    _openStickerCollectionAction.value = Event(Result.Loading)
                    stickers = stickerService.getStickers(collectionId).toStickersEntity(collectionName)
                }
                // Precedence: the name passed in, else the first sticker's non-empty collection
                // name, else null.
                val name = collectionName ?: if (stickers[0].sticker_collection_name.isNotEmpty()) stickers[0].sticker_collection_name else null
                _openStickerCollectionAction.value = Event(Result.Success(name to stickers))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _openStickerCollectionAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * The explanation defaults to empty, so a report can be sent with just a reason id.
     */
    fun reportComment(commentId: Long, flagReasonId: Long, flag_explanation: String = "") {
        viewModelScope.launch {
            try {
                _reportAction.value = Event(Result.Loading)
                service.reportComment(commentId, flagReasonId, flag_explanation)
                _reportAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _reportAction.value = Event(Result.Error(e))
            }
        }
    }

    // '^' searches anime, '<' characters and '~' manga
    fun search(text: String, position: Int) {
        // The previous lookup is cancelled first so a slower, older query cannot overwrite newer
        // results.
        val prevSearchJob = searchJob
        prevSearchJob?.cancel(null)
        mentionSearching = false
        // Starts from the character just before the cursor. For text "hi ^nar" with position 7,
        // scanning starts at index 6.
        var pos = if(text.isEmpty()) position -0 else position - 1

        // Collects the characters between the trigger and the cursor, prepended one by one while
        // scanning backwards.
        val textFilter = StringBuilder()
        val whitespaceLocation = mutableListOf<Int>()
        var searchType =-1
        // Walks back toward index 0 until a trigger is found. With empty text and position 0 the
        // bounds check fails at once and no trigger is found.
        while (pos > -1) {
            // Guards against a position past the text's end; such indexes are skipped while pos
            // moves back.
            if(pos < text.length) {
                val indexChar = text[pos]
                if(indexChar == ' ' || indexChar == '\n' || indexChar == ':') {
                    whitespaceLocation.add(pos)
                }
                // A trigger counts only at the start of the text or right after a space or
                // newline. Worked example for "hi ^nar": indexes 6, 5 and 4 add "r", "a" and "n",
                // then index 3 holds '^' after a space, giving type 1, start 3 and length 4.
                if(pos == 0 || (text[pos - 1] == ' ' || text[pos - 1] == '\n' || indexChar == ':')) {
                    if(indexChar == '^') {
                        searchType = 1
                        resultStartPosition = pos
                        // The length covers the trigger character plus the filter collected so
                        // far.
                        resultLength = textFilter.length + 1
                        break
                    } else if(indexChar == '<') {
                        searchType = 2
                        resultStartPosition = pos
                        resultLength = textFilter.length + 1
                        break
                    } else if(indexChar == '~') {
                        searchType = 3
                        resultStartPosition = pos
                        resultLength = textFilter.length + 1
                        break
                    }
                }
                // Spaces are kept in the filter, so "^na r" with the cursor at the end searches
                // for "na r".
                textFilter.insert(0, indexChar)
            }
            pos--
        }

        // No trigger before the cursor, so the suggestion panel is hidden and no request is made.
        if(searchType == -1) {
            _needChangePanelVisibility.value = Event(false)
            return
        }
        // A trailing space ends the mention: "^nar " with the cursor at the end hides the panel
        // instead of searching.
        if(textFilter.endsWith(' ')) {
            _needChangePanelVisibility.value = Event(false)
            return
        }

        // 1 is anime, 2 is characters and 3 is manga; no other value gets past the checks above.
        when(searchType) {
           1 -> {
               // Each branch sets mentionSearching for the request's duration and clears it on
               // success or failure; on cancellation the exception is rethrown without clearing
               // it.
               searchJob = viewModelScope.launch {
                   try {
                       ensureActive()
                       mentionSearching = true
                       // Sends the filter as a JSON string asking for the first 10 matching series
                       // ordered by rating descending.
                       val data = animeService.value.seriesPublished(buildJsonObject {
                               put("_offset", 0)
                               put("_limit", 10)
                               put("list_type", "filter")
                               put("anime_name", textFilter.toString())
                               put("_order_by", "anime_rating_desc")
                       }.toString()).response!!.data!!
                       _searchAnimes.value = Result.Success(data)
                       // The panel is shown only when the lookup returned something.
                       _needChangePanelVisibility.value = Event(data.isNotEmpty())
                       mentionSearching = false
                   } catch (e: Exception) {
                       // Rethrown so cancellation by a newer search leaves the previous result
                       // untouched instead of posting an error.
                       if(e is CancellationException) throw e
                       _searchAnimes.value = Result.Error(e)
                       mentionSearching = false
                   }
               }
           }
           2 -> {
               searchJob = viewModelScope.launch {
                   try {
                       ensureActive()
                       mentionSearching = true
                       // Character lookup with the same first-10 window, filtered by name only.
                       val data = animeService.value.animeCharactersFav(buildJsonObject {
                           put("_offset", 0)
                           put("_limit", 10)
                           put("character_name", textFilter.toString())
                       }.toString()).data
                       _searchCharacters.value = Result.Success(data)
                       _needChangePanelVisibility.value = Event(data.isNotEmpty())
                       mentionSearching = false
                   } catch (e: Exception) {
                       if(e is CancellationException) throw e
                       _searchCharacters.value = Result.Error(e)
                       mentionSearching = false
                   }
               }
           }
           3 -> {
               searchJob = viewModelScope.launch {
                   try {
                       ensureActive()
                       mentionSearching = true
                       // Requests page 1 ordered by id ascending with the filter text; the
                       // remaining filter arguments are sent empty.
                       val data = mangaService.value.getMangaPaging(1, "manga_id_asc", textFilter.toString(),
                               "filter", "", "", "", "", "", "", "").data.data
                       _searchMangas.value = Result.Success(data)
                       _needChangePanelVisibility.value = Event(data.isNotEmpty())
                       mentionSearching = false
                   } catch (e: Exception) {
                       if(e is CancellationException) throw e
                       _searchMangas.value = Result.Error(e)
                       mentionSearching = false
                   }
               }
           }
           else -> { }
        }
    }

    fun updateComment(comment: PostCommentModel) {
        // The work is done by UpdateReplyAction, which receives this view model.
        viewModelScope.launch { UpdateReplyAction(this@ReplyPostViewModel, comment)() }
    }

    /**
     * Builds the view model from the fragment's arguments and the SavedStateHandle. It throws
     * IllegalStateException when a required argument is missing, so a bad launch fails at creation
     * instead of later inside a request.
     */
    class ViewModelFactory(val fragment: ReplyPostFragment) : AbstractSavedStateViewModelFactory(fragment, null) {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // "id" is required in both modes: in normal mode it becomes postId, in notification
            // mode fromNotificationReferenceId.
            val id = fragment.requireArguments().getLong("id", -1)
            val fromNotification = fragment.arguments?.getBoolean("from_notification", false) ?: false
            if(id == -1L) throw IllegalStateException("post id are required")
            // Defaults to -1 when absent, which makes init skip marking a notification as read.
            val notificationId = fragment.arguments?.getLong("notification_id", -1L) ?: -1
            return if(!fromNotification) {
                val type = fragment.requireArguments().getString("comment_type") ?: throw IllegalStateException("comment_type are required")
                val model = fragment.requireArguments().getParcelable<PostCommentModel>("arg_model") ?: throw IllegalStateException("post id are required")
                // Report flags arrive as an optional JSON string and are parsed with Gson into
                // FlagPost objects; without it the list stays empty.
                val flagsText = fragment.arguments?.getString("flags")
                val gson = Injekt.get<Gson>()
                val flagListData: MutableList<FlagPost> = mutableListOf()
                flagsText?.let {
                    flagListData.clear()
                    val item = gson.fromJson<List<FlagPost>>(it)
                    flagListData.addAll(item)
                }
                // parentCommentId comes from the passed model's own comment id; user_post_id
                // defaults to -1 when absent.
                ReplyPostViewModel(fragment.requireContext(), handle, id,  model.comment.comment_id, model, type, fromNotification, flagListData, userPostId = fragment.arguments?.getLong("user_post_id", -1L) ?: -1, notificationId = notificationId) as T
            } else {
                // Notification mode reads the comment type from "type" rather than "comment_type".
                val type = fragment.requireArguments().getString("type") ?: throw IllegalStateException("commentType are required")
                val commentId = fragment.requireArguments().getLong("comment_id", -1)
                if(commentId == -1L) throw IllegalStateException("commentId are required")
                val text = fragment.requireArguments().getString("reference_text") ?: throw IllegalStateException("reference_text are required")
                // A missing parent id, stored as -1, becomes an empty string, so requests then
                // send an empty parent id.
                val parentId = fragment.requireArguments().getLong("comment_parent_id", -1).let { if(it != -1L) "$it" else "" }
                // Defaults to an empty string so the !! on fromNotificationReplyTo never fails.
                val replyTo = fragment.requireArguments().getString("reply_to", "") ?: ""
                ReplyPostViewModel(fragment.requireContext(), handle, commentType = type, fromNotification = fromNotification, fromNotificationReferenceId = id, fromNotificationReferenceText =  text, fromNotificationCommentId = commentId, fromNotificationCommentParentId = parentId, fromNotificationReplyTo = replyTo, notificationId = notificationId) as T
            }
        }
    }

    /**
     * SavedStateHandle keys for the flags that must survive process recreation.
     */
    companion object {
        const val NOTIFICATION_HAS_BEEN_SENT_KEY = "notification_request_has_been_sent"
        const val MENTION_SEARCHING_KEY = "mention_searching"
    }
}
