/*
 * Holds the ordered list of reel items that the reels screen shows, starting with the opened post
 * and growing page by page from the post endpoint. getPosts fetches a page, drops posts already in
 * the list, appends the rest to searchResult and reports a (count, start) pair through data. While
 * it converts a page, toUiItems records list indexes where native ads belong in adPositions, and
 * insertAdToList later takes them out in the order they were recorded and puts ads into
 * searchResult there. Reaction, save and report calls report their outcome as one-shot Events. The
 * config parsed from preferences decides whether reels load and whether ads get slots.
 */
package com.meltavex.android.ui.reels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.salomonbrys.kotson.fromJson
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.gms.ads.nativead.NativeAd
import com.google.gson.Gson
import com.meltavex.android.App
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.data.ViewCountHelper
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.VideoData
import com.meltavex.android.model.post.toFeedModelItems
import com.meltavex.android.model.review.FlagPost
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class ReelsViewModel(
    val service: PostEndPoint,
    val parentFeed: FeedModelItem
) : ViewModel() {
    /**
     * Shared by getPosts, which appends reels, and insertAdToList, which inserts ads in the
     * middle, so an index is only valid until the next change.
     */
    val searchResult: MutableList<ReelUiItem> = arrayListOf()

    /**
     * Success carries the number of reels just appended and the index of the first one.
     */
    private val _data = MutableLiveData<Result<Pair<Int, Int>>>()
    val data: LiveData<Result<Pair<Int, Int>>> = _data

    private val _reactionAction = MutableLiveData<Event<Result<Unit>>>()
    val reactionAction: LiveData<Event<Result<Unit>>> = _reactionAction

    private val _saveAction = MutableLiveData<Event<Result<Unit>>>()
    val saveAction: LiveData<Event<Result<Unit>>> = _saveAction
    /**
     * Becomes false when a reaction request starts and true only after the server accepts it.
     */
    var deletePending: Boolean = false

    private val _reportAction = MutableLiveData<Event<Result<Unit>>>()
    val reportAction: LiveData<Event<Result<Unit>>> = _reportAction
    /**
     * Holds the report reasons from the last successful getPostFlags call and stays empty until
     * then.
     */
    val flags: MutableList<FlagPost> = arrayListOf()

    init {
        // The opened post is always the first item, so a page that contains it again is filtered
        // out by id in getPosts.
        searchResult.add(
            ReelUiItem.Reel(data = ReelContainerData(item = parentFeed))
        )
    }

    /**
     * Each ad slot is the searchResult index that the matching reel will take once the page is
     * appended. For example, with one item already listed and an interval of 5, a ten-post page
     * records slots 5 and 10, which are the positions of page indexes 4 and 9.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun toUiItems(list: List<FeedModelItem>): List<ReelUiItem> {
        val results = arrayListOf<ReelUiItem>()
        val size = searchResult.size
        // A missing config, disabled reels or ads, or an interval below 1 turns ads off, and the
        // last check also keeps the modulo below from dividing by zero.
        val areAdsEnabled = configs != null
                && configs!!.reelsEnabled
                && configs!!.reelAdsEnabled
                && configs!!.reelsAdsEveryNItems > 0

        val adInterval = configs?.reelsAdsEveryNItems ?: 0
        list.forEachIndexed { index, reel ->
            if (areAdsEnabled && (index % adInterval == (adInterval - 1))) {
                // addFirst here together with removeLastOrNull in insertAdToList hands the slots
                // out oldest first.
                adPositions.addFirst(index + size)
            }
            results.add(
                ReelUiItem.Reel(data = ReelContainerData(item = reel))
            )
        }
        return results
    }

    private fun CoroutineScope.preCacheVideos(
        videoUrls: List<String>,
        imageCovers: List<String>
    ) = launch {
        try {
            videoUrls.forEachIndexed { index, s ->
                if (index != videoUrls.lastIndex) {
                    // preload post cover images
                    GlideApp
                        .with(App.appContext!!)
                        .load(imageCovers[index + 1])
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .preload()
                }

                val progressListener = CacheWriter.ProgressListener { requestLength: Long, bytesCached: Long, _: Long ->
                    val downloadPercentage = (bytesCached * 100.0 / requestLength)
                    logcat(
                        tag = "feeds-preload",
                        priority = LogPriority.DEBUG
                    ) {
                        "downloadPercentage $downloadPercentage videoUri: $s"
                    }
                }

                val dataSpec = DataSpec.Builder()
                    .setUri(s)
                    .build()

                // handle cancellation manually
                ensureActive()

                val cacheWriter = CacheWriter(
                    cacheDataSourceFactory.createDataSource(),
                    dataSpec,
                    null,
                    progressListener
                )

                cacheWriter.cache()
            }
        } catch (ce: Exception) {
            if (ce is CancellationException) throw ce
            logcat(priority = LogPriority.ERROR) {
                ce.asLog()
            }
        }
    }

    /**
     * deletePending lets the caller tell a reaction the server accepted from one that is still
     * pending or has failed.
     */
    fun addReaction(postId: Long, type: String) {
        deletePending = false
        viewModelScope.launch {
            try {
                service.addPostReaction(
                    post_id = postId,
                    reaction = type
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
     * Loading is sent before the request, so observers see Loading and then either Success or
     * Error for each report.
     */
    fun flagPost(videoId: Long, flagReasonId: Long, flag_explanation: String = "") {
        viewModelScope.launch {
            try {
                _reportAction.value = Event(Result.Loading)
                service.reportReel(
                    videoId = videoId,
                    flag_reason_id = flagReasonId,
                    flag_explanation = flag_explanation
                )
                _reportAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(priority = LogPriority.ERROR) {
                    e.asLog()
                }
                _reportAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Any failure is swallowed and the old flags are kept, so an empty list makes the next
     * getPosts call try again.
     */
    fun getPostFlags() {
        viewModelScope.launch {
            try {
                val flagsApi = service.getPostFlags(
                    flag_reason_type = "video"
                )
                flags.clear()
                flags.addAll(flagsApi.data.data)
            } catch (ignored: Exception) {
                //ignore
            }
        }
    }

    /**
     * This is the page number that is sent to the server, and it moves one ahead after each page
     * loads.
     */
    var nextImagesSearchOffset: Int = 1
    var searching = false
    var job: Job? = null
    /**
     * This is true once the server returns fewer records than a full page.
     */
    var imageSearchEndReached: Boolean = false
    var requestHasBeenSend: Boolean = false
    /**
     * A new call cancels any page load still running, so only the latest request can change
     * searchResult or data.
     */
    fun getPosts(
        offset: Int = 1,
        showLoading: Boolean = false
    ) {
        // Reels are blocked only when a config exists and turns them off, so a config that can't
        // be parsed still lets posts load.
        if (configs != null && configs!!.reelsEnabled.not()) return
        if (flags.isEmpty()) {
            getPostFlags()
        }

        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                // The full-screen Loading state is shown only for a first page that asks for it,
                // so later pages load silently.
                if (showLoading && offset == 1) {
                    _data.value = Result.Loading
                }
                // Stops early if a newer getPosts call has already cancelled this job.
                ensureActive()
                val feedApi = service.getPosts(
                    nextImagesSearchOffset,
                    "",
                    "",
                    group = "reels",
                )

                // The first use of ownerUserId reads the stored profile through the lazy delegate.
                val list = feedApi.toFeedModelItems(
                    null,
                    false,
                    ownerUserId = ownerUserId
                )

                val videos = arrayListOf<VideoData>().apply {
                    list.forEach {
                        it.postItem.videoData?.let { videoData ->
                            this.add(videoData)
                        }
                    }
                }
                // A copy of a listed post is dropped by its id: the opened post may carry what its feed added (explore's
                // following flag).
                val uniqueFeeds = list.filter { feed ->
                    searchResult.none { it.id == feed.postItem.post_id }
                }
                // Ad slots are worked out from searchResult.size before this page is appended,
                // which matches the start index computed below.
                val uniqueList = toUiItems(uniqueFeeds)

                nextImagesSearchOffset++
                val start = searchResult.size

                val numItems = uniqueList.size

                uniqueList.forEach { item ->
                    searchResult.add(item)
                }

                // Because the paging metadata drives this check, a page whose posts were all
                // duplicates can still leave paging open.
                imageSearchEndReached =
                    feedApi.data.meta.count < feedApi.data.meta.records_per_page
                searching = false
                _data.value = Result.Success(
                    Pair(
                        numItems,
                        start
                    )
                )
            } catch (ex: Exception) {
                // Cancellation is rethrown so a request replaced by a newer one is never reported
                // as an error.
                if (ex is CancellationException) {
                    throw ex
                }
                logcat(priority = LogPriority.ERROR) {
                    ex.asLog()
                }
                // postValue is used here, while the success path sets value directly.
                _data.postValue(Result.Error(ex))
            }
        }
    }

    val viewCountHelper by lazy {
        ViewCountHelper()
    }

    val adPositions: ArrayDeque<Int> = ArrayDeque()
    /**
     * Ad ids count down from a negative start, so every ad gets a distinct id that differs from
     * each earlier one.
     */
    private var autoIncrementId = -12345L
    val adRequestQueuePending: ArrayDeque<Byte> = ArrayDeque()

    /**
     * Returns the searchResult index where the ad was inserted, or -1 when no slot is waiting, in
     * which case the ad is destroyed at once instead of being kept.
     */
    fun insertAdToList(nativeAd: NativeAd): Int {
        val adPosition = adPositions.removeLastOrNull()
        if (adPosition == null) {
            nativeAd.destroy()
            return -1
        }

        val adToBeInserted = adPosition

        // Inserting at the slot moves the reel at that index and everything after it down by one.
        searchResult.add(
            index = adToBeInserted,
            element = ReelUiItem.Ad(
                data = nativeAd,
                id = autoIncrementId--
            )
        )
        return adToBeInserted
    }

    /**
     * Native ads are still held in searchResult, so they are destroyed when the view model is
     * cleared.
     */
    override fun onCleared() {
        searchResult
            .filterIsInstance<ReelUiItem.Ad>()
            .mapNotNull {
                it.data
            }.forEach { nativeAd ->
                nativeAd.destroy()
            }
    }

    private val cacheDataSourceFactory: CacheDataSource.Factory =
        CacheDataSource.Factory().apply {
            setCache(App.reelsCache())
            setUpstreamDataSourceFactory(
                DefaultHttpDataSource.Factory().apply {
                    setAllowCrossProtocolRedirects(true)
                }
            )
            setFlags(CacheDataSource.FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS)
        }

    val prefs: PreferenceHelper by injectLazy()
    val ownerUserId: Long by lazy {
        prefs.profileUser().get().user_id
    }

    val gson: Gson by injectLazy()
    /**
     * This is parsed once from the stored JSON, and any parsing error gives null, which turns ads
     * off but still lets reels load.
     */
    val configs: NewAppConfig? by lazy {
        try {
            gson.fromJson<NewAppConfig>(
                json = prefs.appConfigeration
            )
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * The local saved flag flips only after the server call succeeds, so a failed call leaves it
     * as it was.
     */
    fun savePost(item: FeedModelItem) {
        viewModelScope.launch {
            try {
                _saveAction.value = Event(Result.Loading)
                service.savePost(item.postItem.post_id)
                item.postItem.isPostSaved = item.postItem.isPostSaved.not()
                _saveAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _saveAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Builds the view model from the fragment's context and the FeedModelItem passed under
     * "model"; a missing argument makes create throw through error.
     */
    class ViewModelFactory(
        val fragment: ReelsFragments,
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val apiService = RetroFactory
                .getInstance(fragment.requireContext())
                .createService(PostEndPoint::class.java)
            val feed = fragment.requireArguments().getParcelable<FeedModelItem>("model")
                ?: error("model are required")
            return ReelsViewModel(apiService, feed) as T
        }
    }
}
