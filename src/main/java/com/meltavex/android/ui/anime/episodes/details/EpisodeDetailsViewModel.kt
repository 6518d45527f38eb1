/*
 * Backs an episode details screen: it loads the episode, its optional screen captures and a paged
 * comment thread, and it lets the user post, edit, delete, react to and report comments, rate the
 * episode, pick a feeling and look up anime, characters or manga for mentions. Network calls run
 * in viewModelScope, and each outcome is pushed to a LiveData. One-shot actions are wrapped in
 * Event so an observer handles them once. The mutable list searchResult is the single copy of the
 * loaded comments: paging appends to it, new comments go to its front, and delete and update find
 * entries by comment id, so the indices they publish match that list. The nested factory builds
 * the instance from fragment arguments, and init starts the first load at once.
 */
package com.meltavex.android.ui.anime.episodes.details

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
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.api.endpoint.StickersEndPoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.EpisodeDetailsItem
import com.meltavex.android.model.EpisodeFeelingItem
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.meta.isScreenCapsEnabled
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.model.post.UserData
import com.meltavex.android.model.post.toPostCommentItems
import com.meltavex.android.model.post.toPostCommentResult
import com.meltavex.android.model.review.FlagPost
import com.meltavex.android.model.toEpisodeDetailsItem
import com.meltavex.android.model.toStickerHistoryEntity
import com.meltavex.android.model.toStickersEntity
import com.meltavex.android.ui.post.details.AppendAction
import com.meltavex.android.util.lang.toYesNo
import com.meltavex.android.util.lang.withIOContext
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import uy.kohesive.injekt.injectLazy
import java.io.File

/**
 * commentId is blank when no comment was given; otherwise it is sent as an extra argument on
 * comment requests. allowComment is compared against the literal "Yes".
 */
class EpisodeDetailsViewModel(
    context: Context,
    internal val episodeId: Long,
    private val animeId: Long,
    val commentId: String,
    val allowComment : String,
    private val state: SavedStateHandle,
) : ViewModel() {
    /**
     * Both services come from the same RetroFactory instance for this context.
     */
    val service: PostEndPoint = RetroFactory.getInstance(context).createService(PostEndPoint::class.java)
    val animeService: SeriesEndpoint = RetroFactory.getInstance(context).createService(SeriesEndpoint::class.java)

    /**
     * The comment most recently tapped, set through onListItemClick or setActiveComment; null when
     * no row applies.
     */
    private var activeComment: PostCommentModel? = null
    /**
     * The comment rows in display order. Pages are appended at the end and newly posted comments
     * are inserted at index 0, so positions sent to observers refer to this list.
     */
    internal val searchResult: MutableList<PostCommentModel> = mutableListOf()
    /**
     * True while a page request runs; getComments cancels that request before it starts another.
     */
    internal var searching = false
    /**
     * One-based page number for the next comments request, advanced by one after each page
     * succeeds.
     */
    internal var nextImagesSearchOffset = 1

    /**
     * Each success carries an AppendAction of (rows added, list size before the add, whether it
     * came from a sort).
     */
    internal val _commentsData = MutableLiveData<Result<AppendAction>>()
    val commentsData: LiveData<Result<AppendAction>> get() = _commentsData

    private val _episodeDetailsData = MutableLiveData<Result<EpisodeDetailsItem>>()
    val episodeDetailsData: LiveData<Result<EpisodeDetailsItem>> get() = _episodeDetailsData

    private val _deleteCommentAction = MutableLiveData<Event<Result<Int>>>()
    val deleteCommentAction: LiveData<Event<Result<Int>>> get() = _deleteCommentAction

    private val _reportCommentAction = MutableLiveData<Event<Result<Unit>>>()
    val reportCommentAction: LiveData<Event<Result<Unit>>> get() = _reportCommentAction

    private val _addCommentAction = MutableLiveData<Event<Result<PostCommentModel>>>()
    val addCommentAction: LiveData<Event<Result<PostCommentModel>>> get() = _addCommentAction

    private val _updateCommentAction = MutableLiveData<Event<Result<Pair<PostCommentModel, Int>>>>()
    val updateCommentAction: LiveData<Event<Result<Pair<PostCommentModel, Int>>>> get() = _updateCommentAction

    private val _reactionCommentAction = MutableLiveData<Event<Result<Unit>>>()
    val reactionCommentAction: LiveData<Event<Result<Unit>>> get() = _reactionCommentAction


    internal val _errorSortComments = MutableLiveData<Event<Exception>>()
    val errorSortComments: LiveData<Event<Exception>> get() = _errorSortComments

    private var postFlagSearching : Boolean = false
    private var sendStar = false
    private var sendEmoji = false

    private val _ratingAction = MutableLiveData<Event<Result<Int>>>()
    val ratingAction: LiveData<Event<Result<Int>>> get() = _ratingAction

    private val _addFeelingAction = MutableLiveData<Event<Result<Pair<List<EpisodeFeelingItem>,EmojiModel>>>>()
    val addFeelingAction: LiveData<Event<Result<Pair<List<EpisodeFeelingItem>, EmojiModel>>>> get() = _addFeelingAction

    private val _hideEpisodeCapsAction = MutableLiveData<Event<Unit>>()
    val hideEpisodeCapsAction: LiveData<Event<Unit>> get() = _hideEpisodeCapsAction

    /**
     * Read on each access for comment order, profile and stored app config.
     */
    internal val prefs: PreferenceHelper by injectLazy()

    /**
     * Cached episode, refreshed by the details load and patched in place after a rating or feeling
     * succeeds.
     */
    private var episodeItem : EpisodeDetailsItem? = null
    private var screenCaps: List<ScreenCapItem> = emptyList()

    /**
     * Built once from the stored profile on first use, so later profile changes are not reflected.
     * The badge is the first badge's URL, or null when the list is null or empty.
     */
    private val commentOwner by lazy {
        val data = prefs.profileUser().get()
        UserData(
            data.user_id,
            data.user_handle,
            data.user_full_name,
            data.user_followings_count,
            data.user_followers_count,
            data.user_image_url,
            data.verified,
            data.badges.takeIf { !it.isNullOrEmpty() }
                ?.let { it[0].badge_url }
        )
    }
    internal var commentFlagSearching = false
    /**
     * Flag reasons for reporting comments, filled once by getCommentFlags_2.
     */
    internal val commentFlags = ArrayList<FlagPost>()
    private val gson : Gson by injectLazy()
    /**
     * The JVM name keeps this property's getter from clashing with getAppConfig(). A parse failure
     * yields null, which turns off the screen caps step in getPostDetails.
     */
    @get:JvmName("appConfigLazy")
    private val appConfig by lazy {
        try {
            gson.fromJson<NewAppConfig>(prefs.appConfigeration)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The running comments page request, cancelled when a new page or sort begins.
     */
    private var job: Job? = null
    /**
     * Starts true, so getComments without isSort does nothing until getPostDetails has loaded the
     * first page and set the real value.
     */
    internal var imageSearchEndReached = true

    /**
     * Flag reasons are fetched only when commenting is allowed; episode details and the first
     * comments page load in every case.
     */
    init {
        if (allowComment == "Yes") {
            getCommentFlags_2()
        }
        getPostDetails()
    }

    /**
     * Throws on any request or mapping failure and leaves the error handling to the caller. The
     * body is sent as a JSON string such as {"anime_id":5,"episode_id":12,"social":"Yes"}.
     */
    private suspend fun getEpisodeDetails() {
        _episodeDetailsData.value = Result.Loading
        val params = buildJsonObject {
            put("anime_id", animeId)
            put("episode_id", episodeId)
            put("social", "Yes")
        }
        val response = animeService.getEpisodeDetails(params.toString())
        val item = response.toEpisodeDetailsItem()
        episodeItem = item
        _episodeDetailsData.value = Result.Success(item)
    }

    /**
     * Posts a text comment. Loading, then Success or Error, is emitted on addCommentAction.
     */
    fun addComment(commentText: String, spoiler: String) {
        viewModelScope.launch {
            try {
                _addCommentAction.value = Event(Result.Loading)
                val response = service.createComment(episodeId, "episodes", commentText,spoiler)
                // The new row is built locally from the server's comment id and the submitted text
                // instead of being fetched again.
                val commentItem = toPostCommentResult(response.data.comment_id, episodeId, commentOwner.user_id, commentText,spoiler)
                val post = PostCommentModel(commentOwner, commentItem, null, null)
                // Front insertion keeps searchResult in line with the list shown, which places the
                // new comment first.
                searchResult.add(0, post)
                _addCommentAction.value = Event(Result.Success(post))
            } catch (e: Exception) {
                _addCommentAction.value = Event(Result.Error(e))
            }
        }
    }
    fun addCommentGif(commentText: String, spoiler: String, gif: GifItem) {
        viewModelScope.launch {
            try {
                _addCommentAction.value = Event(Result.Loading)
                // Same flow as addComment, but it sends the GIF id with the "tenor" source. The
                // saved GIF returned by the server goes into the local row.
                val response = service.createCommentGif(episodeId, "episodes", commentText,spoiler,"","","tenor", gif.id)
                val commentItem = toPostCommentResult(response.data.comment_id, episodeId, commentOwner.user_id, commentText,spoiler,null, response.data.comment_gif)
                val post = PostCommentModel(commentOwner, commentItem, null, null)
                searchResult.add(0, post)
                _addCommentAction.value = Event(Result.Success(post))
            } catch (e: Exception) {
                _addCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Sends the comment as a multipart form with one attached image file.
     */
    fun addCommentImage(commentText: String, spoiler: String, file: File, commentSensitive : Boolean = false) {
        viewModelScope.launch {
            try {
                _addCommentAction.value = Event(Result.Loading)
                // Each text field becomes its own form-data body. The sensitive flag is sent as
                // the yes/no string from toYesNo.
                val postIdPart = RequestBody.create(MultipartBody.FORM, episodeId.toString())
                val postTypePart = RequestBody.create(MultipartBody.FORM, "episodes")
                val commentTextPart = RequestBody.create(MultipartBody.FORM, commentText)
                val spoilerPart = RequestBody.create(MultipartBody.FORM, spoiler)
                val commentSensitivePart = RequestBody.create(MultipartBody.FORM, commentSensitive.toYesNo())

                val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), file)
                val body = mutableListOf<MultipartBody.Part>()
                body.add(MultipartBody.Part.createFormData("image_files[]", file.name, requestFile))
                val response = service.createCommentImage(postIdPart, postTypePart, commentTextPart, spoilerPart, null, null, body, commentSensitivePart)
                val commentItem = toPostCommentResult(response.data.comment_id, episodeId, commentOwner.user_id, commentText, spoiler, response.data.comment_image)
                val post = PostCommentModel(commentOwner, commentItem, null, null)

                searchResult.add(0, post)
                _addCommentAction.value = Event(Result.Success(post))
            } catch (e: Exception) {
                _addCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * No Loading state is emitted. Failures are logged and reported on reactionCommentAction, and
     * searchResult is left unchanged.
     */
    fun addCommentReaction(commentId: Long,type : String) {
        viewModelScope.launch {
            try {
                service.addCommentReaction(commentId,type)
                _reactionCommentAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _reactionCommentAction.value = Event(Result.Error(e))
            }
        }
    }
    /**
     * Same flow as addComment, using the sticker's id. The sticker returned by the server is
     * placed in the local row.
     */
    fun addCommentSticker(commentText: String,spoiler: String, sticker: StickerEntity) {
        viewModelScope.launch {
            try {
                _addCommentAction.value = Event(Result.Loading)
                val response = service.createCommentSticker(episodeId, "episodes", commentText,spoiler,"","",sticker.sticker_id)
                val commentItem = toPostCommentResult(response.data.comment_id, episodeId, commentOwner.user_id, commentText,spoiler,null,null,response.data.comment_sticker)
                val post = PostCommentModel(commentOwner, commentItem, null, null)
                searchResult.add(0, post)
                _addCommentAction.value = Event(Result.Success(post))
            } catch (e: Exception) {
                _addCommentAction.value = Event(Result.Error(e))
            }
        }
    }
    /**
     * Stores the sticker in the local history table. Failures are only logged, and no LiveData is
     * updated.
     */
    fun addStickerToHistory(sticker: StickerEntity) {
        viewModelScope.launch {
            try {
                val stickerHistory = db.stickerHistory
                stickerHistory.insertStickerHistory(sticker.toStickerHistoryEntity())
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }
    /**
     * The server delete runs first. The row leaves searchResult only after that call succeeds.
     */
    fun deleteComment(comment: PostCommentModel) {
        viewModelScope.launch {
            try {
                _deleteCommentAction.value = Event(Result.Loading)
                service.deleteComment(comment.comment.comment_id)
                // Looks the row up by comment id, not by object identity, so a different instance
                // of the same comment matches.
                val index = searchResult.indexOfFirst {
                    it.comment.comment_id == comment.comment.comment_id
                }
                searchResult.removeAt(index)
                // The removed position is published so the list adapter can drop the same row.
                _deleteCommentAction.value = Event(Result.Success(index))
            } catch (e: Exception) {
                _deleteCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    fun getActiveComment(): PostCommentModel? {
        return activeComment
    }

    fun getAnimeId() = animeId

    fun getAppConfig() = appConfig

    fun getCommentFlagSearching(): Boolean = commentFlagSearching

    fun getCommentFlags(): MutableList<FlagPost> = commentFlags

    /**
     * The default order is read from preferences at call time. isSort = true bypasses the
     * end-of-list check so a re-sort can start over.
     */
    fun getComments(offset: Int = 1, isSort: Boolean = false, orderType: String = prefs.episodeCommentOrder().get()) {

        // Plain paging stops once the last page has been seen.
        if (isSort.not() && imageSearchEndReached) return
        // A request already in flight is cancelled so two pages are never appended at once.
        if (searching) {
            searching = false
            job?.cancel()
        }

        nextImagesSearchOffset = offset

        searching = true
        job = viewModelScope.launch {
            try {
                // Recorded before the append so observers know where the new rows start.
                val oldCount = searchResult.size
                // The longer overload, with commentId, is used only when a comment id was given.
                val response = if(commentId.isBlank()){
                    service.getComments(episodeId, nextImagesSearchOffset,orderType, "episodes")
                }else{
                    service.getComments(episodeId, nextImagesSearchOffset,orderType, "episodes","", commentId)
                }

                val newComments = response.toPostCommentItems()
                nextImagesSearchOffset ++
                var addedCount = 0
                for (post in newComments) {
                    searchResult.add(post)
                    addedCount++
                }

                // A page shorter than the page size marks the end. For example, count 7 with
                // records_per_page 20 sets this to true, and count 20 with 20 leaves paging open.
                imageSearchEndReached = response.data.meta.let { meta -> meta.count < meta.records_per_page }
                searching = false
                    _commentsData.value = Result.Success(AppendAction(addedCount, oldCount, isSort))
            } catch (e: Exception) {
                // Cancellation, for example from a newer getComments call, is rethrown so it is
                // not published as an error.
                if (e is CancellationException) {
                    throw e
                }
                e.printStackTrace()
                logcat(LogPriority.ERROR) { e.asLog() }
                _commentsData.value = Result.Error(e)
            }
        }
    }

    fun getDb() = db

    fun getEpisodeId() = episodeId

    fun getEpisodeItem(): EpisodeDetailsItem? = episodeItem

    fun getImageSearchEndReached() = imageSearchEndReached

    fun getJob(): Job? {
        return job
    }

    /**
     * Kept in SavedStateHandle so the value survives process recreation. It is false when unset.
     */
    var mentionSearching : Boolean
        get() = state.get<Boolean>("mention_searching") ?: false
        set(value) { state["mention_searching"] = value }

    fun getNextImagesSearchOffset() = nextImagesSearchOffset

    /**
     * Runs three steps in order in one coroutine: episode details, then screen caps if enabled,
     * then the first comments page.
     */
    fun getPostDetails() {
        viewModelScope.launch {
            try {
                getEpisodeDetails()
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _episodeDetailsData.value = Result.Error(e)
                // A details failure ends the coroutine, so neither screen caps nor comments load.
                return@launch
            }

            // Screen caps are tried only when a stored app config parsed and enables them.
            appConfig?.let { config ->
                if (config.isScreenCapsEnabled()) {
                    try {
                        // return@launch here leaves the whole coroutine, so the first comments
                        // page would not load either.
                        val item = episodeItem ?: return@launch
                        val imageUrl = item.screen_caps!!
                        // Fetching the caps runs on the IO context, off the main thread.
                        val files = withIOContext {
                            fetchScreenCaps(imageUrl)
                        }
                        // Each file name is joined to the caps URL with its trailing "/0.json"
                        // removed. For example, "a/b/0.json" with name "x" gives "a/b/x".
                        setScreenCaps(
                            files.map { ScreenCapItem(
                                imageUrl = imageUrl.replace("/0.json","") + "/" + it,
                                imageName = it
                            ) }
                        )
                    } catch (e: Exception) {
                        logcat(LogPriority.ERROR) { e.asLog() }
                        // Any failure, including a null screen_caps hitting !!, tells the UI to
                        // hide the caps section.
                        _hideEpisodeCapsAction.value = Event(Unit)
                    }
                }
            }
            // The first page always uses the overload that takes commentId, even when commentId is
            // blank.
            try {
                nextImagesSearchOffset = 1
                searching = true
                val response = service.getComments(episodeId, nextImagesSearchOffset,prefs.episodeCommentOrder().get(), "episodes","", commentId)

                val newComments = response.toPostCommentItems()
                nextImagesSearchOffset ++
                val oldCount = searchResult.size
                var addedCount = 0
                for (post in newComments) {
                    searchResult.add(post)
                    addedCount++
                }

                // The same short-page rule as in getComments decides whether more pages exist.
                imageSearchEndReached = response.data.meta.let { meta -> meta.count < meta.records_per_page }
                searching = false
                _commentsData.value = Result.Success(AppendAction(addedCount, oldCount, false))

            } catch (e: Exception) {
                _commentsData.value = Result.Error(e)
            }
        }
    }
    fun getPostFlagSearching(): Boolean = postFlagSearching

    fun getPrefs() = prefs

    fun getResultLength() = resultLength

    fun getResultStartPosition() = resultStartPosition

    fun getScreenCaps() = screenCaps

    fun getSearchResult() = searchResult

    fun getSearching() = searching

    fun getSendEmoji() = sendEmoji

    fun getSendStar() = sendStar

    fun getStickerService() = stickerService

    /**
     * Declared after its getter, which is allowed because member initializers run in order before
     * any method is called.
     */
    private val stickerService : StickersEndPoint =
        RetroFactory.getInstance(context).createService(StickersEndPoint::class.java)

    private val _openStickerCollectionAction = MutableLiveData<Event<Result<Pair<String?,List<StickerEntity>>>>>()
    val openStickerCollectionAction : LiveData<Event<Result<Pair<String?,List<StickerEntity>>>>> get() = _openStickerCollectionAction
    /**
     * Opens a sticker collection from the local database and falls back to the network only when
     * nothing is stored.
     */
    fun openStickersCollection(collectionId: Long, collectionName: String?) {
        viewModelScope.launch {
            try {
                var stickers = db.sticker.getStickers(collectionId)
                // Loading is emitted only on the network path, so cached collections open without
                // a loading state.
                if (stickers.isEmpty()) {
                    _openStickerCollectionAction.value = Event(Result.Loading)
                    val response = stickerService.getStickers(collectionId)
                    stickers = response.toStickersEntity(collectionName)
                }
                // The given name wins. Otherwise the first sticker's collection name is used, or
                // null when that name is empty.
                val stickerCollectionName =  collectionName ?: stickers[0].sticker_collection_name.takeIf { it.isNotEmpty() }
                _openStickerCollectionAction.value = Event(Result.Success(stickerCollectionName to stickers))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _openStickerCollectionAction.value = Event(Result.Error(e))
            }
        }

    }

    /**
     * flag_explanation defaults to an empty string when the user gives no text.
     */
    fun reportComment(commentId: Long, flagReasonId: Long, flag_explanation : String = "") {
        viewModelScope.launch {
            try {
                _reportCommentAction.value = Event(Result.Loading)
                service.reportComment(commentId,flagReasonId, flag_explanation)
                _reportCommentAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _reportCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * The running mention lookup, cancelled at the start of each search call so only the newest
     * text produces results.
     */
    private var searchJob: Job? = null
    /**
     * Finds a mention being typed just before the cursor and starts the matching lookup. The
     * trigger sets resultStartPosition and resultLength so the caller knows which span to replace.
     */
    fun search(text: String, position: Int) {
        searchJob?.cancel()
        var mention = StringBuilder()
        var startSearch = -1
        // Starts at the character just before the cursor. With empty text the loop only skips
        // indices, because none are inside the text.
        var index = if (text.isEmpty()) position else position - 1
        val removeSpace = mutableListOf<Int>()

        // Walk back from the cursor to a word-starting trigger: '^' anime, '<' character, '~' manga
        while (index > -1) {
            // Indices past the end of the text, such as a cursor beyond its length, are skipped.
            if (index >= text.length) {
                index--
                continue
            }

            val char = text[index]
            if (char == ' ' || char == '\n' || char == ':') {
                removeSpace.add(index)
            }

            // Characters inside a word are collected without checking for a trigger; only a
            // character at index 0, after a space or newline, or a colon is tested.
            if (index != 0 && (text[index - 1] != ' ' && text[index - 1] != '\n' && char != ':')) {
                mention.insert(0, char)
                index--
                continue
            }

            // Example: text "hi ^nar" with the cursor at 7 collects "nar". It then stops at '^'
            // with index 3, so resultStartPosition is 3 and resultLength is 4, which covers the
            // trigger plus the query.
            if (char == '<') {
                startSearch = 2
                resultStartPosition = index
                resultLength = mention.length + 1
                break
            }

            if (char == '~') {
                startSearch = 3
                resultStartPosition = index
                resultLength = mention.length + 1
                break
            }

            if (char == '^') {
                startSearch = 1
                resultStartPosition = index
                resultLength = mention.length + 1
                break
            }

            // A word start that is not a trigger is kept, and the walk goes on. For "hi nar" it
            // reaches index -1 with no trigger, and the panel is hidden.
            mention.insert(0, char)
            index--
        }


        // No trigger was found before the text start, so the suggestion panel is hidden.
        if (startSearch == -1) {
            _needChangePanelVisibility.value = Event(false)
            return
        }

        // A query ending in a space means the mention is finished, so no lookup runs.
        if (mention.endsWith(" ")) {
            _needChangePanelVisibility.value = Event(false)
            return
        }

        when(startSearch) {
            // Anime lookup returns the first 10 titles that match the query, ordered by rating,
            // highest first.
            1 -> {
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        mentionSearching = true
                        val keys = buildJsonObject {
                            put("_offset", 0)
                            put("_limit", 10)
                            put("list_type", "filter")
                            put("anime_name", mention.toString())
                            put("_order_by", "anime_rating_desc")
                        }

                        // A missing response or data throws here and is reported as Error on
                        // searchAnimes.
                        val data = animeService.seriesPublished(keys.toString()).response!!.data!!
                        _searchAnimes.value = Result.Success(data)
                        _needChangePanelVisibility.value = Event(data.isNotEmpty())
                        mentionSearching = false
                    } catch (e: Exception) {
                        // Cancellation from a newer search call is rethrown, not shown as an
                        // error.
                        if (e is CancellationException) {
                            throw e
                        }
                        _searchAnimes.value = Result.Error(e)
                        mentionSearching = false
                    }
                }
            }
            // Character lookup returns the first 10 characters whose name matches the query.
            2 -> {
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        mentionSearching = true
                        val keys = buildJsonObject {
                            put("_offset", 0)
                            put("_limit", 10)
                            put("character_name", mention.toString())
                        }
                        val response = animeService.animeCharactersFav(
                            keys.toString()
                        )
                        val data = response.data
                        _searchCharacters.value = Result.Success(data)
                        _needChangePanelVisibility.value = Event(data.isNotEmpty())
                        mentionSearching = false
                    } catch (e: Exception) {
                        if (e is CancellationException) {
                            throw e
                        }
                        _searchCharacters.value = Result.Error(e)
                        mentionSearching = false
                    }
                }
            }
            // Manga lookup requests page 1, ordered by manga id ascending, filtered by the query.
            3 -> {
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        mentionSearching = true
                        val response = mangaService
                            .getMangaPaging(
                                1,
                                "manga_id_asc",
                                mention.toString(),
                                "filter",
                                "", "", "", "", "", "", ""
                            )
                        val data = response.data.data
                        _searchMangas.value = Result.Success(data)
                        _needChangePanelVisibility.value = Event(data.isNotEmpty())
                        mentionSearching = false
                    } catch (e: Exception) {
                        if (e is CancellationException) {
                            throw e
                        }
                        _searchMangas.value = Result.Error(e)
                        mentionSearching = false
                    }
                }
            }
        }
    }

    fun setActiveComment(activeComment: PostCommentModel?) {
        this.activeComment = activeComment
    }

    fun setCommentFlagSearching(commentFlagSearching: Boolean) {
        this.commentFlagSearching = commentFlagSearching
    }

    fun setEpisodeItem(episodeItem: EpisodeDetailsItem?) {
        this.episodeItem = episodeItem
    }

    /**
     * The server returns the updated feeling list; it replaces the cached episode's list and is
     * sent with the chosen emoji.
     */
    fun setFeeling(model: EmojiModel) {
        viewModelScope.launch {
            try {
                _addFeelingAction.value = Event(Result.Loading)
                val response = animeService.addEpisodefeeling(
                    episodeId = episodeId,
                    episode_feeling = model.title
                )
                val data = response.response.notify.data
                episodeItem?.let {
                    it.episode_feeling = data
                }
                // A null list from the server becomes an empty list for observers.
                _addFeelingAction.value = Event(Result.Success(data.orEmpty() to model))
            } catch (e: Exception) {
                _addFeelingAction.value = Event(Result.Error(e))
            }
        }
    }

    fun setImageSearchEndReached(imageSearchEndReached: Boolean) {
        this.imageSearchEndReached = imageSearchEndReached
    }

    fun setJob(job: Job?) {
        this.job = job
    }

    fun setNextImagesSearchOffset(nextImagesSearchOffset: Int) {
        this.nextImagesSearchOffset = nextImagesSearchOffset
    }

    fun setPostFlagSearching(postFlagSearching: Boolean) {
        this.postFlagSearching = postFlagSearching
    }

    /**
     * The cached episode's user rating changes only after the server accepts the new value.
     */
    fun setRating(newRating: Int) {
        viewModelScope.launch {
            try {
                _ratingAction.value = Event(Result.Loading)
                animeService.addEpisodeRating(episodeId = episodeId, rating = newRating)
                episodeItem?.episode_rating_by_user = newRating
                _ratingAction.value = Event(Result.Success(newRating))
            } catch (e: Exception) {
                _ratingAction.value = Event(Result.Error(e))
            }
        }
    }

    fun setResultLength(resultLength: Int) {
        this.resultLength = resultLength
    }

    fun setResultStartPosition(resultStartPosition: Int) {
        this.resultStartPosition = resultStartPosition
    }

    fun setScreenCaps(screenCaps: List<ScreenCapItem>) {
        this.screenCaps = screenCaps
    }

    fun setSearching(searching: Boolean) {
        this.searching = searching
    }

    fun setSendEmoji(sendEmoji: Boolean) {
        this.sendEmoji = sendEmoji
    }

    fun setSendStar(sendStar: Boolean) {
        this.sendStar = sendStar
    }

    /**
     * Sends the edited text and spoiler flag, then patches the matching row in searchResult in
     * place and publishes its position.
     */
    fun updateComment(comment: PostCommentModel) {
        viewModelScope.launch {
            try {
                service.updateComment(comment_id = comment.comment.comment_id,
                    comment_text = comment.comment.comment_text,
                    comment_is_spoiler = comment.comment.comment_is_spoiler)

                val commentIndex = searchResult.indexOfFirst {
                    it.comment.comment_id == comment.comment.comment_id
                }
                searchResult[commentIndex].comment.comment_text = comment.comment.comment_text
                searchResult[commentIndex].comment.comment_is_spoiler = comment.comment.comment_is_spoiler
                // is_edited is a counter, so each successful edit adds one.
                searchResult[commentIndex].comment.is_edited += 1

                _updateCommentAction.value = Event(Result.Success(comment to commentIndex))
            } catch (e: Exception) {
                _updateCommentAction.value = Event(Result.Error(e))
            }
        }
    }

    /** Re-loads the comments from the first page in the given order, which is then kept. */
    fun applyCommentsSort(sort: String) {
        job?.cancel()
        job = viewModelScope.launch { loadComments(this, true, sort) }
    }

    /** A tap on a comment row makes that comment the active one. */
    fun onListItemClick(position: Int) {
        setActiveComment(searchResult.getOrNull(position))
    }

    /**
     * Fetches the comment flag reasons once; a non-empty list skips the request. The searching
     * flag is cleared on both success and failure.
     */
    fun getCommentFlags_2() {
        if (commentFlags.isNotEmpty()) return
        viewModelScope.launch {
            try {
                setCommentFlagSearching(true)
                val list = getCommentFlags()
                val response = service.getPostFlags("comment")
                list.addAll(response.data.data)
                setCommentFlagSearching(false)
            } catch (e: Exception) {
                setCommentFlagSearching(false)
            }
        }
    }
    /**
     * Builds the view model from the fragment's arguments, with a SavedStateHandle tied to the
     * fragment.
     */
    class ViewModelFactory(val fragment: Fragment) :
        AbstractSavedStateViewModelFactory(fragment,null) {
        val gson : Gson by injectLazy()
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // episode_id is required. anime_id falls back to -1 when it is missing.
            val postId = fragment.requireArguments().getLong("episode_id", -1L)
            val animeId = fragment.requireArguments().getLong("anime_id", -1L)
            if (postId == -1L) throw IllegalStateException("episode_id can not be null")
            val commentId = fragment.requireArguments().getLong("comment_id", -1L)
            // A missing comment_id (-1) becomes an empty string, which selects the shorter
            // comments request.
            val commentIdString : String = if(commentId == -1L){
                ""
            }else{
                commentId.toString()
            }
            // allow_comment must be present, or creation fails.
            val allowComment = fragment.requireArguments().getString("allow_comment") ?: throw IllegalStateException("allow_comment can not be null")

            return EpisodeDetailsViewModel(fragment.requireContext(), postId, animeId, commentIdString, allowComment, handle)
                    as T

        }
    }

    /**
     * The JVM name keeps this property's getter from clashing with the getDb() function.
     */
    @get:JvmName("dbLazy")
    private val db by injectLazy<AppDatabase>()
    /**
     * Created on first use, which is the first manga mention lookup.
     */
    private val mangaService by lazy {
        RetroFactory.getInstance(context).createService(MangaEndPoint::class.java)
    }
    /**
     * Both stay -1 until search finds a trigger; they then hold the trigger index and the
     * trigger-plus-query length.
     */
    private var resultStartPosition = -1
    private var resultLength = -1
    private val _searchAnimes = MutableLiveData<Result<List<Series>>>()
    val searchAnimes: LiveData<Result<List<Series>>> get() = _searchAnimes
    private val _searchCharacters = MutableLiveData<Result<List<Character>>>()
    val searchCharacters: LiveData<Result<List<Character>>> get() = _searchCharacters
    private val _searchMangas = MutableLiveData<Result<List<MangaPagingItem>>>()
    val searchMangas: LiveData<Result<List<MangaPagingItem>>> get() = _searchMangas
    /**
     * Carries true when a lookup found results and false when the panel should close.
     */
    private val _needChangePanelVisibility = MutableLiveData<Event<Boolean>>()
    val needChangePanelVisibility: LiveData<Event<Boolean>> get() = _needChangePanelVisibility
}
