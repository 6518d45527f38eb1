/*
 * Backs the post-composer screen: it holds draft state (poll options, selected media, spoiler and
 * comment flags, preview ids) and runs the screen's network and media work in viewModelScope. Each
 * outcome is published through LiveData wrapped in Result, and some streams also wrap it in Event.
 * The central path is search, which scans backwards from the cursor for a trigger character, picks
 * one of five lookups, cancels any earlier lookup and posts the results along with a
 * panel-visibility event. In edit mode the init block checks post availability over raw OkHttp and
 * replaces postCheckInfo with the parsed answer. Video thumbnails are extracted with FFmpeg into a
 * private directory, and ViewModelFactory builds the instance from the activity's intent extras.
 */
package com.meltavex.android.ui.post.create

import android.content.Context
import android.net.Uri
import androidx.core.net.toFile
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.meltavex.android.App
import com.meltavex.android.Constants
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.FollowEndPoint
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.data.MediaController
import com.meltavex.android.model.MangaDetailsResult
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.follow.SearchUserItem
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.post.HashTag
import com.meltavex.android.model.post.PollChoice
import com.meltavex.android.model.post.PostInfoNotify
import com.meltavex.android.model.post.PostInfoResponse
import com.meltavex.android.model.post.PostInfoResult
import com.meltavex.android.network.await
import com.meltavex.android.util.lang.withIOContext
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.Request
import uy.kohesive.injekt.injectLazy

/**
 * postCheckInfo starts as whatever the factory read from the intent, and the availability check
 * overwrites it when editMode is true; state is the saved-state handle that backs searching.
 */
class CreatePostViewModel(
    context: Context,
    var postCheckInfo: PostInfoResponse?,
    val editMode: Boolean,
    val state: SavedStateHandle
) : ViewModel() {

    /**
     * Holds only the latest search coroutine, so each new call to search can cancel the one before
     * it.
     */
    private var searchJob: Job? = null
    /**
     * Kept in the SavedStateHandle under "searching" rather than in a field, so it survives
     * process recreation; it reads false when never set.
     */
    var searching: Boolean
        get() {
            return state["searching"] ?: false
        }
        set(value) {
            state["searching"] = value
        }

    /**
     * The four services are built lazily through RetroFactory on first access, so an endpoint the
     * user never triggers is never created.
     */
    private val userService: FollowEndPoint by lazy {
        RetroFactory.getInstance(context).createService(FollowEndPoint::class.java)
    }

    private val animeService: SeriesEndpoint by lazy {
        RetroFactory.getInstance(context).createService(SeriesEndpoint::class.java)
    }

    private val mangaService: MangaEndPoint by lazy {
        RetroFactory.getInstance(context).createService(MangaEndPoint::class.java)
    }

    private val postService: PostEndPoint by lazy {
        RetroFactory.getInstance(context).createService(PostEndPoint::class.java)
    }

    /**
     * Search results are plain LiveData, so an observer that attaches later receives the last list
     * or error; the preview and panel streams below are wrapped in Event instead.
     */
    private val _searchUsers = MutableLiveData<Result<List<SearchUserItem>>>()
    val searchUsers: LiveData<Result<List<SearchUserItem>>> = _searchUsers

    private val _searchAnimes = MutableLiveData<Result<List<Series>>>()
    val searchAnimes: LiveData<Result<List<Series>>> = _searchAnimes

    private val _searchCharacters = MutableLiveData<Result<List<Character>>>()
    val searchCharacters: LiveData<Result<List<Character>>> = _searchCharacters

    private val _searchMangas = MutableLiveData<Result<List<MangaPagingItem>>>()
    val searchMangas: LiveData<Result<List<MangaPagingItem>>> = _searchMangas

    private val _searchHashtags = MutableLiveData<Result<List<HashTag>>>()
    val searchHashtags: LiveData<Result<List<HashTag>>> = _searchHashtags

    /**
     * Each preview stream emits Loading, then Success or Error, each wrapped in a new Event.
     */
    private val _animePreview = MutableLiveData<Event<Result<Series>>>()
    val animePreview: LiveData<Event<Result<Series>>> = _animePreview

    private val _mangaPreview = MutableLiveData<Event<Result<MangaDetailsResult>>>()
    val mangaPreview: LiveData<Event<Result<MangaDetailsResult>>> = _mangaPreview

    /**
     * Starts with four empty choices; the value is typed as List, but the instance behind it is a
     * MutableList.
     */
    var pollOptions: List<PollChoice> = listOf<PollChoice>().toMutableList().apply {
        repeat(4) { add(PollChoice("")) }
    }
    var pollLength: PollLength = PollLength()

    var selectedImageUri: Uri? = null

    var selectedVideoUri: Uri? = null

    /**
     * Stays at -1 until a frame is chosen.
     */
    var selectedThumbnailFrame: Long = -1
    var hasNoComments: Boolean = false
    var spoiler: Boolean = false

    var resultStartPosition = -1
    var resultLength = -1

    var previewAnimeId: String? = null
    var previewMangaId: String? = null

    var youtubeId: String? = null

    var currentEditedCropImage: MediaController.PhotoEntry? = null

    private val _needChangePanelVisibility = MutableLiveData<Event<Boolean>>()
    val needChangePanelVisibility: LiveData<Event<Boolean>> = _needChangePanelVisibility

    private val _openVideoThumbnailPicker = MutableLiveData<Event<Result<Unit>>>()

    val openVideoThumbnailPicker: LiveData<Event<Result<Unit>>> = _openVideoThumbnailPicker

    /**
     * Turns the callback-based FFmpeg.executeAsync into a suspend call. It resumes on success and
     * throws with the full command line on any other return code.
     */
    private suspend fun executeAsyncFFmpeg(commandList: List<String>) =
        suspendCancellableCoroutine<Unit> { cont ->

            var executionId = 0L

            // The lambda captures the variable, so when the coroutine is cancelled it cancels the
            // execution id that executeAsync returned.
            cont.invokeOnCancellation {
                FFmpeg.cancel(executionId)
            }

            executionId = FFmpeg.executeAsync(commandList.toTypedArray()) { _, returnCode ->
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    cont.resume(Unit)
                } else {
                    cont.resumeWithException(Exception("ffmpeg with this command failed: ${commandList.joinToString(" ")}"))
                }
            }
        }

    /**
     * Emits Loading, then Success(Unit) once FFmpeg has written the frames; the frames stay on
     * disk rather than being returned, so the observer must read them from the directory.
     */
    fun createThumbnailsForVideo(selectedVideoUri: Uri) {
        viewModelScope.launch {
            _openVideoThumbnailPicker.value = Event(Result.Loading)
            // toFile accepts only file-scheme Uris, so selectedVideoUri must point at a local
            // file.
            val videoFile = selectedVideoUri.toFile()
            // mkdir creates a single level, which is enough because filesDir already exists.
            val localDir2File = File(
                App.appContext!!.filesDir,
                "post_video_thumbnail"
                ).apply {
                    if (!exists()) {
                        mkdir()
                    }
                }

            // %01d makes FFmpeg number its outputs from 1, so with fps=1 a 3-second clip yields
            // roughly ffmpeg_thumbnail1.jpg through ffmpeg_thumbnail3.jpg, one frame per second.
            val outputPath = localDir2File.path.plus("${File.separator}ffmpeg_thumbnail%01d.jpg")
            val cmd = listOf("-i", videoFile.path, "-vf", "fps=1", outputPath)
            try {
                executeAsyncFFmpeg(cmd)
                _openVideoThumbnailPicker.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _openVideoThumbnailPicker.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Only filled in edit mode; otherwise it never receives a value.
     */
    private val _checkPost = MutableLiveData<Result<PostInfoResponse>>()
    val checkPost: LiveData<Result<PostInfoResponse>> = _checkPost

    val json: Json by injectLazy()

    /**
     * Runs once per ViewModel instance when it is created, not on every rotation, since the
     * ViewModel outlives configuration changes.
     */
    init {
        if (editMode) {
            val httpClient = RetroFactory.getInstance(context).httpClient
            viewModelScope.launch {
                try {
                    _checkPost.value = Result.Loading
                    // A builder with no method set issues a GET.
                    val request = Request.Builder()
                        .url("${Constants.baseUrl}anime-social/api/posts/check/available")
                        .build()
                    // The blocking body read and the JSON parse run on the IO context; use closes
                    // the response even if decoding throws.
                    val response = withIOContext {
                        val call = httpClient.newCall(request)
                        call.await().use {
                            json.decodeFromString<JsonObject>(it.body?.string().orEmpty())
                        }
                    }
                    // notify is serialised back to a string and decoded into PostInfoNotify; if
                    // the key is absent, the !! throws and the catch below turns that into
                    // Result.Error.
                    val notify = response["notify"]?.toString().also {
                        logcat { it.orEmpty() }
                    }.let {
                        json.decodeFromString<PostInfoNotify>(it!!)
                    }
                    // data is decoded only when notify.status is not "error", so on an error
                    // status PostInfoResponse carries null data instead of failing on a missing
                    // field.
                    val data = if (notify.status != "error") {
                        response["data"]?.toString().let {
                            json.decodeFromString<PostInfoResult>(it!!)
                        }
                    } else null
                    val info = PostInfoResponse(data, notify)
                    // Replaces the value passed in from the intent, so later readers of
                    // postCheckInfo see the server's answer.
                    postCheckInfo = info
                    _checkPost.value = Result.Success(info)
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) { e.asLog() }
                    _checkPost.value = Result.Error(e)
                }
            }
        }
    }

    // Walks back from the cursor to the trigger character: @ users, ^ anime, < characters, ~ manga, # hashtags
    fun search(text: String, position: Int) {
        // Cancelling first means only the newest keystroke's search can publish results; a
        // cancelled job leaves its LiveData untouched because CancellationException is rethrown
        // below.
        searchJob?.cancel()
        var resultMode = 0
        val result = StringBuilder()

        // Scanning starts at the character just before the cursor. For empty text the start index
        // is out of range, so the loop steps down to -1 and ends with no trigger.
        var startIndex = if (text.isEmpty()) position else position - 1
        val delimiters = arrayListOf<Int>()

        while (true) {
            if (startIndex > -1) {
                // A cursor past the end of the text is stepped back until it lands on a real
                // character.
                if (startIndex >= text.length) {
                    startIndex--
                    continue
                }

                val charAt = text[startIndex]

                // Spaces, newlines and colons are recorded so the @ branch can tell whether the
                // word after the trigger was broken.
                if (charAt == ' ' || charAt == '\n' || charAt == ':') {
                    delimiters.add(startIndex)
                }

                // A character not at the start of a word belongs to the query
                if (startIndex != 0 && text[startIndex - 1] != ' ' && text[startIndex - 1] != '\n' && charAt != ':') {
                    result.insert(0, charAt)
                    startIndex--
                    continue
                }

                // An @ is accepted only if no delimiter lies after it. For "@a b" with the cursor
                // at the end, the space at index 2 is recorded, so the @ check fails. No branch
                // breaks, and control falls to resultMode = -1. The other triggers do not check
                // delimiters.
                if (charAt == '@') {
                    val isItMiddleOfMention = delimiters.find { it > startIndex }
                    if (isItMiddleOfMention == null) {
                        resultStartPosition = startIndex
                        resultLength = result.length + 1
                        break
                    }
                } else if (charAt == '^') {
                    resultStartPosition = startIndex
                    resultLength = result.length + 1
                    resultMode = 1
                    break
                } else if (charAt == '<') {
                    resultStartPosition = startIndex
                    resultLength = result.length + 1
                    resultMode = 2
                    break
                } else if (charAt == '~') {
                    resultStartPosition = startIndex
                    resultLength = result.length + 1
                    resultMode = 3
                    break
                } else if (charAt == '#') {
                    resultStartPosition = startIndex
                    resultLength = result.length + 1
                    resultMode = 4
                    break
                } else {
                    result.insert(0, charAt)
                    startIndex--
                    continue
                }
            }
            // Reached when the index drops below 0 without a trigger, or when an @ is rejected;
            // resultMode -1 hides the panel.
            resultMode = -1
            break
        }

        if (resultMode == -1) {
            _needChangePanelVisibility.value = Event(false)
            return
        }

        // A trailing space means the word after the trigger is finished. For example, "#tag "
        // scans back to # with the query "tag ", so the panel is hidden instead of searching.
        if (result.endsWith(" ")) {
            _needChangePanelVisibility.value = Event(false)
            return
        }

        // Modes map to services as 0 users, 1 anime, 2 characters, 3 manga and 4 hashtags. Each
        // branch asks for the first page, ten records where a count is passed, and shows the panel
        // only when the list is not empty.
        when (resultMode) {
            0 -> {
                // ensureActive skips the work if the job was cancelled before it started.
                // searching is set true for the request and reset on success or error but not on
                // cancellation, where the replacing job sets it again.
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        searching = true
                        val searchUsersResponse =
                            userService
                                .getUsers(
                                    keyword = result.toString(),
                                    pageNumber = 1,
                                    _records_per_page = 10
                                )
                        val response = searchUsersResponse.data.data
                        _searchUsers.value = Result.Success(response)
                        _needChangePanelVisibility.value = Event(response.isNotEmpty())
                        searching = false
                    } catch (e: Exception) {
                        // On the JVM, kotlinx.coroutines' CancellationException is an alias of
                        // java.util.concurrent.CancellationException. This test therefore catches
                        // coroutine cancellation and rethrows it instead of reporting it as an
                        // error.
                        if (e is CancellationException) throw e
                        _searchUsers.value = Result.Error(e)
                        searching = false
                    }
                }
            }
            1 -> {
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        searching = true
                        // Anime search sends a JSON body string with offset 0, limit 10, the
                        // filter list type and descending rating order; a null response or data
                        // hits !! and is reported as Result.Error.
                        val requestBody = buildJsonObject {
                            put("_offset", 0)
                            put("_limit", 10)
                            put("list_type", "filter")
                            put("anime_name", result.toString())
                            put("_order_by", "anime_rating_desc")
                        }
                        val searchAnimeResponse = animeService.seriesPublished(requestBody.toString())
                        val response = searchAnimeResponse.response!!
                        val list = response.data!!
                        _searchAnimes.value = Result.Success(list)
                        _needChangePanelVisibility.value = Event(list.isNotEmpty())
                        searching = false
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                        _searchAnimes.value = Result.Error(e)
                        searching = false
                    }
                }
            }
            2 -> {
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        searching = true
                        val requestBody = buildJsonObject {
                            put("_offset", 0)
                            put("_limit", 10)
                            put("character_name", result.toString())
                        }
                        // Characters use the same offset and limit body, keyed by character_name.
                        val charactersResponse = animeService.animeCharactersFav(
                            requestBody = requestBody.toString()
                        )
                        val response = charactersResponse.data
                        _searchCharacters.value = Result.Success(response)
                        _needChangePanelVisibility.value = Event(response.isNotEmpty())
                        searching = false
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                        _searchCharacters.value = Result.Error(e)
                        searching = false
                    }
                }
            }
            3 -> {
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        searching = true
                        // The manga endpoint takes positional arguments: page 1, id-ascending
                        // order, the query, the filter list type, and empty strings for the
                        // remaining parameters.
                        val searchMangaResponse = mangaService.getMangaPaging(
                            1,
                            "manga_id_asc",
                            result.toString(),
                            "filter",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            ""
                        )
                        val response = searchMangaResponse.data.data
                        _searchMangas.value = Result.Success(response)
                        _needChangePanelVisibility.value = Event(response.isNotEmpty())
                        searching = false
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                        _searchMangas.value = Result.Error(e)
                        searching = false
                    }
                }
            }
            4 -> {
                searchJob = viewModelScope.launch {
                    try {
                        ensureActive()
                        searching = true
                        val hashTagResponse = postService.getHashtags(
                            keyword = result.toString(),
                            _page_number = 1,
                            _records_per_page = 10
                        )
                        val response = hashTagResponse.data.data
                        _searchHashtags.value = Result.Success(response)
                        _needChangePanelVisibility.value = Event(response.isNotEmpty())
                        searching = false
                    } catch (e: Exception) {
                        if (e is CancellationException) throw e
                        _searchHashtags.value = Result.Error(e)
                        searching = false
                    }
                }
            }
        }
    }

    /**
     * Emits Loading, then Success or Error as a fresh Event; a null response hits !! and is
     * delivered as Error instead of crashing the coroutine.
     */
    fun getAnimePreview(animeId: Long) {
        viewModelScope.launch {
            try {
                _animePreview.value = Event(Result.Loading)
                val response = animeService.seriesDetails(animeId)
                val anime = response.response!!
                _animePreview.value = Event(Result.Success(anime))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _animePreview.value =
                    Event(Result.Error(e))
            }
        }
    }

    /**
     * Same flow as getAnimePreview, taking the manga details from response.data.
     */
    fun getMangaPreview(mangaId: Long) {
        viewModelScope.launch {
            try {
                _mangaPreview.value = Event(Result.Loading)
                val response = mangaService.mangaDetails(mangaId)
                val manga = response.data
                _mangaPreview.value = Event(Result.Success(manga))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _mangaPreview.value =
                    Event(Result.Error(e))
            }
        }
    }

    /**
     * Passes null default args, so the SavedStateHandle holds only what the activity's saved-state
     * registry restored.
     */
    class ViewModelFactory(
        val activity: CreatePostActivity
    ) : AbstractSavedStateViewModelFactory(activity, null) {
        /**
         * Always builds CreatePostViewModel, whatever modelClass is requested. The post info comes
         * from the "info_post" extra, and edit mode defaults to false when "edit_mode" is absent.
         */
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            return CreatePostViewModel(
                activity.applicationContext,
                activity.intent.getParcelableExtra("info_post"),
                activity.intent.getBooleanExtra("edit_mode", false),
                handle
            ) as T
        }
    }
}
