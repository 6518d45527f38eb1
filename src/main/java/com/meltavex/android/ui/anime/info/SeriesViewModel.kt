/*
 * Backs a series details screen that shows either an anime or a manga, chosen by the mode it is
 * built with. Construction starts the matching details request, and the result is held in a
 * LiveData state. One-shot outcomes such as rating, list and ad updates are posted wrapped in
 * Event. Manga mutations patch the cached details object in place instead of refetching it. The
 * suspend anime status methods run in the caller's coroutine and edit the Series passed in. Both
 * the status and list methods can schedule a recommendation job at most once an hour, using
 * timestamps kept in preferences.
 */
package com.meltavex.android.ui.anime.info

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.nativead.NativeAd
import com.meltavex.android.App
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.data.HomeRecommendationJob
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.MangaDetailsResult
import com.meltavex.android.model.MangaUserRating
import com.meltavex.android.model.MangaWatchList
import com.meltavex.android.model.media.AnimeContainer
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.review.toReview
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.SeriesScreenMode
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.result.getData
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The id is an anime id or a manga id depending on mode; every manga call and the anime details
 * and reviews requests use it, while addAnimeRating and deleteAnimeRating take their own id
 * argument.
 */
class SeriesViewModel(
    private val service: SeriesEndpoint,
    private val mangaService: MangaEndPoint,
    val mode: SeriesScreenMode,
    val id: Long,
    val prefs: PreferenceHelper = Injekt.get()
) : ViewModel() {

    // delete rating
    private val _deleteRatingAction = MutableLiveData<Event<Result<Unit>>>()
    val deleteRatingAction: LiveData<Event<Result<Unit>>> = _deleteRatingAction

    // init ads
    private val _adsInit = MutableLiveData<Event<NativeAd>>()
    val adsInit: LiveData<Event<NativeAd>> = _adsInit

    // anime
    private val _stateAnime = MutableLiveData<Result<AnimeContainer>>()
    val stateAnime: LiveData<Result<AnimeContainer>> = _stateAnime

    // manga
    private val _stateManga = MutableLiveData<Result<MangaDetailsResult>>()
    val stateManga: LiveData<Result<MangaDetailsResult>> = _stateManga

    /**
     * On success this carries the list entry returned by the server, which is also written into
     * the cached manga.
     */
    private val _mangaAddToList = MutableLiveData<Event<Result<MangaWatchList>>>()
    val mangaAddToList: LiveData<Event<Result<MangaWatchList>>> = _mangaAddToList

    private val _mangaRemoveFromList = MutableLiveData<Event<Result<Unit>>>()
    val mangaRemoveFromList: LiveData<Event<Result<Unit>>> = _mangaRemoveFromList

    private val _mangaAddRating = MutableLiveData<Event<Result<MangaUserRating>>>()
    val mangaAddRating: LiveData<Event<Result<MangaUserRating>>> = _mangaAddRating

    private val _mangaRemoveRating = MutableLiveData<Event<Result<Unit>>>()
    val mangaRemoveRating: LiveData<Event<Result<Unit>>> = _mangaRemoveRating

    // add anime rating
    private val _addAnimeRatingAction = MutableLiveData<Event<Result<Unit>>>()
    val addAnimeRatingAction: LiveData<Event<Result<Unit>>> = _addAnimeRatingAction

    // load details for the current mode
    init {
        // For any mode other than ANIME or MANGA nothing is loaded, so both states stay unset and
        // currentAnime and currentManga read null.
        when (mode) {
            SeriesScreenMode.ANIME -> getAnimeInfo()
            SeriesScreenMode.MANGA -> getMangaInfo()
            else -> Unit
        }
    }

    fun addAnimeRating(
        animeId: Long,
        seriesRating: Int,
        storyRating: Int,
        artRating: Int,
        charactersRating: Int,
        ostRating: Int
    ) {
        viewModelScope.launch {
            try {
                // Loading is posted inside the try, so observers always see Loading first and then
                // exactly one Success or Error.
                _addAnimeRatingAction.value = Event(Result.Loading)

                service.addAnimeRating(
                    animeId,
                    seriesRating,
                    storyRating,
                    artRating,
                    charactersRating,
                    ostRating
                )

                _addAnimeRatingAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _addAnimeRatingAction.value = Event(Result.Error(e))

            }
        }
    }

    fun addMangaRating(manga_rating: Int) {
        viewModelScope.launch {
            try {
                _mangaAddRating.value = Event(Result.Loading)

                // The request uses the constructor id, not an argument, so it always rates the
                // manga this model was built for.
                val result = mangaService.addMangaRating(manga_id = id, manga_rating = manga_rating).data

                // Writing into the cached details keeps currentManga in step without a refetch; if
                // details have not loaded yet this is skipped and only the event reports the new
                // rating.
                currentManga?.user_rating = result

                _mangaAddRating.value = Event(Result.Success(result))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _mangaAddRating.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * The parameter shadows the id property, so the request uses the caller's value; failures go
     * to the LiveData without being logged.
     */
    fun deleteAnimeRating(id: Long) {
        viewModelScope.launch {
            try {
                _deleteRatingAction.value = Event(Result.Loading)

                service.deleteAnimeRating(id)

                _deleteRatingAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _deleteRatingAction.value = Event(Result.Error(e))
            }
        }
    }

    fun getAnimeInfo() {
        viewModelScope.launch {
            _stateAnime.value = Result.Loading

            try {
                // A null response fails on the non-null assertion and a non-Series response fails
                // on the cast; both land in the outer catch and become Result.Error.
                val anime = service.seriesDetails(id = id).response!! as Series

                // Reviews are requested with page 1, the key "review_likes_count" and a count of
                // 5; a failure here yields null reviews so the details still show.
                val reviews = try {
                    service.getReviews(id, 1, "review_likes_count", 5)
                        .toReview()
                } catch (e: Exception) {
                    null
                }

                _stateAnime.value = Result.Success(
                    AnimeContainer(
                        anime = anime,
                        reviews = reviews
                    )
                )
            } catch (e: Exception) {
                _stateAnime.value = Result.Error(e)
            }
        }
    }

    /**
     * Read from the current state rather than stored separately; it is null before any state has
     * been set.
     */
    val currentAnime
        get() = _stateAnime.value?.getData()?.anime

    /**
     * The manga methods below write through this reference, so their changes land on the object
     * inside the state that observers already hold.
     */
    val currentManga
        get() = _stateManga.value?.getData()

    fun getMangaInfo() {
        viewModelScope.launch {
            _stateManga.value = Result.Loading

            try {
                val result = mangaService.mangaDetails(manga_id = id).data

                _stateManga.value = Result.Success(result)
            } catch (e: Exception) {
                _stateManga.value = Result.Error(e)
            }
        }
    }

    fun mangaAddToList(listId: Int, chapters: Int, volume: Int) {
        // Skip the request when the list entry is unchanged
        val found = currentManga?.watch_list
        // Values are compared as strings against the cached entry: with list_id 2, chapters "12"
        // and volumes "3" cached, a call with (2, 12, 3) returns before any request or event.
        if (found != null && found.list_id == listId && found.chapters == chapters.toString() && found.volumes == volume.toString()) return

        viewModelScope.launch {
            try {
                _mangaAddToList.value = Event(Result.Loading)

                val result = mangaService.addToList(
                    manga_id = id,
                    list_id = listId,
                    chapters = chapters,
                    volumes = volume
                )

                val data = result.data

                // Caching the new entry lets the unchanged-entry check above skip a repeated
                // identical call.
                currentManga?.watch_list = data

                // The recommendation job is scheduled only for list ids 1 or 2, only when manga
                // recommendations are enabled, and only when more than 3,600,000 ms have passed
                // since the stored timestamp; with the last run at T, a call at T plus 30 minutes
                // skips it.
                _mangaAddToList.value = Event(Result.Success(data))

                // Check prefs for Manga recommendations, then schedule the background task
                if ((listId == 2 || listId == 1) && prefs.mangaRecommendations()
                        .get() && (Date().time > (prefs.lastAddMangaRecommendation()
                        .get() + TimeUnit.HOURS.toMillis(1)))
                ) {
                    // If no app context is available the coroutine ends here after Success was
                    // already posted, and the timestamp is left unchanged.
                    val context = App.appContext ?: return@launch

                    prefs.lastAddMangaRecommendation()
                        .set(Date().time)

                    // The timestamp is stored before scheduling, which starts the next hour-long
                    // wait; if details are missing the name falls back to an empty string.
                    HomeRecommendationJob.setupTask(
                        context,
                        id,
                        currentManga?.manga_name.orEmpty(),
                        "manga"
                    )
                }

            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _mangaAddToList.value = Event(Result.Error(e))

            }
        }
    }

    fun mangaRemoveFromList() {
        viewModelScope.launch {
            try {
                _mangaRemoveFromList.value = Event(Result.Loading)

                mangaService.removeFromList(manga_id = id)

                // Clearing the cached entry means the next mangaAddToList call always sends a
                // request.
                currentManga?.watch_list = null

                _mangaRemoveFromList.value = Event(Result.Success(Unit))

            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _mangaRemoveFromList.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Runs in the caller's coroutine, so a service failure propagates to the caller; the
     * "Yes"/"No" flag changes only after the request returns, so a failed call leaves the model as
     * it was.
     */
    suspend fun markDroppedStatus(
        model: Series,
        add: Boolean
    ) {
        if (!add) {
            service.removeFromDropped(animeId = model.anime_id.toString())
            model.anime_dropped_by_user = "No"
        } else {
            service.addToDropped(animeId = model.anime_id.toString())
            model.anime_dropped_by_user = "Yes"
        }
    }

    /**
     * Follows the same order as markDroppedStatus: request first, then the on-hold flag on the
     * passed model.
     */
    suspend fun markOnHoldStatus(
        model: Series,
        add: Boolean
    ) {
        if (!add) {
            service.removeFromOnHold(animeId = model.anime_id.toString())
            model.anime_on_hold_by_user = "No"
        } else {
            service.addToOnHold(animeId = model.anime_id.toString())
            model.anime_on_hold_by_user = "Yes"
        }
    }

    /**
     * Follows the same order as markDroppedStatus, for the plan-to-watch flag.
     */
    suspend fun markPlanToWatchStatus(
        model: Series,
        add: Boolean
    ) {
        if (!add) {
            service.removeFromPlanToWatch(animeId = model.anime_id.toString())
            model.anime_plan_to_watch_by_user = "No"
        } else {
            service.addToPlanToWatch(animeId = model.anime_id.toString())
            model.anime_plan_to_watch_by_user = "Yes"
        }
    }

    /**
     * Adding to watched can also schedule an anime recommendation. The timestamp is shared with
     * markWatchingStatus, so a single hour-long wait covers both methods.
     */
    suspend fun markWatchedStatus(
        model: Series,
        add: Boolean
    ) {
        if (!add) {
            service.removeFromWatched(animeId = model.anime_id.toString())
            model.anime_watched_by_user = "No"
        } else {
            service.addToWatched(animeId = model.anime_id.toString())
            model.anime_watched_by_user = "Yes"

            if (prefs.animeRecommendations()
                    .get() && (Date().time > (prefs.lastAddAnimeRecommendation()
                    .get() + TimeUnit.HOURS.toMillis(1)))
            ) {
                // Returning here ends the function with the flag already set to "Yes" but no job
                // scheduled and the timestamp unchanged.
                val context = App.appContext ?: return

                prefs.lastAddAnimeRecommendation()
                    .set(Date().time)

                // The job gets the model's id property, not model.anime_id.
                HomeRecommendationJob.setupTask(
                    context,
                    id,
                    model.anime_name,
                    "anime"
                )
            }
        }
    }

    /**
     * Mirrors markWatchedStatus, including the shared hour-long recommendation wait.
     */
    suspend fun markWatchingStatus(
        model: Series,
        add: Boolean
    ) {
        if (!add) {
            service.removeFromWatching(animeId = model.anime_id.toString())
            model.anime_watching_by_user = "No"
        } else {
            service.addToWatching(animeId = model.anime_id.toString())
            model.anime_watching_by_user = "Yes"

            if (prefs.animeRecommendations()
                    .get() && (Date().time > (prefs.lastAddAnimeRecommendation()
                    .get() + TimeUnit.HOURS.toMillis(1)))
            ) {
                val context = App.appContext ?: return

                prefs.lastAddAnimeRecommendation()
                    .set(Date().time)

                HomeRecommendationJob.setupTask(
                    context,
                    id,
                    model.anime_name,
                    "anime"
                )
            }
        }
    }

    fun removeMangaRating() {
        viewModelScope.launch {
            try {
                _mangaRemoveRating.value = Event(Result.Loading)

                mangaService.removeMangaRating(manga_id = id)

                // Clearing the cached rating keeps currentManga in step with the server.
                currentManga?.user_rating = null

                _mangaRemoveRating.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _mangaRemoveRating.value = Event(Result.Error(e))

            }
        }
    }

    /** Rates the manga from its rating dialog; 0 takes the user's rating away. */
    fun itemRating(rating: Int) = if (rating == 0) removeMangaRating() else addMangaRating(rating)

    /**
     * Setting the value directly means this must be called on the main thread.
     */
    fun setNativeAd(ad: NativeAd) {
        _adsInit.value = Event(ad)
    }

    /**
     * Builds the model from the fragment's arguments. A missing "mode" throws
     * IllegalStateException, and an unknown name fails in valueOf. A missing "anime_id" falls back
     * to -1 and is rejected, so a real id of -1 cannot be used. The cast ignores modelClass.
     */
    class ViewModelFactory(val fragment: SeriesFragment) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val arg = fragment.requireArguments()

            val mode = SeriesScreenMode.valueOf(
                arg.getString("mode") ?: throw java.lang.IllegalStateException("mode are required")
            )

            val animeId = arg.getLong("anime_id", -1)

            if (animeId == -1L) throw java.lang.IllegalStateException("animeId are required")

            return SeriesViewModel(
                service = RetroFactory.getInstance(fragment.requireContext())
                    .createService(SeriesEndpoint::class.java),
                mangaService = RetroFactory.getInstance(fragment.requireContext())
                    .createService(MangaEndPoint::class.java),
                mode = mode,
                id = animeId
            ) as T
        }
    }

    /**
     * Same checks as ViewModelFactory, but mode and id come from the activity's intent extras.
     */
    class ViewModelFactoryActivity(val activity: SeriesActivity) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val arg = activity.intent

            val mode = SeriesScreenMode.valueOf(
                arg.getStringExtra("mode")
                    ?: throw java.lang.IllegalStateException("mode are required")
            )

            val animeId = arg.getLongExtra("anime_id", -1)

            if (animeId == -1L) throw java.lang.IllegalStateException("animeId are required")

            return SeriesViewModel(
                service = RetroFactory.getInstance(activity)
                    .createService(SeriesEndpoint::class.java),
                mangaService = RetroFactory.getInstance(activity)
                    .createService(MangaEndPoint::class.java),
                mode = mode,
                id = animeId
            ) as T
        }
    }

}
