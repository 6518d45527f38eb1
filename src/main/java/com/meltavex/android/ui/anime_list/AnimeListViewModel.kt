/*
 * Backs a list screen of series or manga whose behaviour is chosen by the AnimeListScreenMode
 * given at construction. The nested factory reads the fragment's arguments and checks the ones
 * each mode needs. It builds the Retrofit services through RetroFactory and passes everything to
 * the constructor. During construction the view model prepares mode-specific state: search filters
 * with any pre-selected genre or studio, or the season to show. Loading goes through getAnimes,
 * which cancels the previous job while searching is set and hands the view model to loadAnimes.
 * Removals and recent-search records run in viewModelScope against the server or the local
 * database and report back through the delete LiveData.
 */
package com.meltavex.android.ui.anime_list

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
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.database.RecentSearch
import com.meltavex.android.model.filter.Genre
import com.meltavex.android.model.filter.SSeason
import com.meltavex.android.model.filter.SeasonInfo
import com.meltavex.android.model.filter.Studio
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.OkHttpClient
import uy.kohesive.injekt.injectLazy

class AnimeListViewModel(
    val state: SavedStateHandle,
    val service: SeriesEndpoint,
    val mangaService: MangaEndPoint,
    val client: OkHttpClient,
    val screenMode: AnimeListScreenMode,
    val title: String?,
    val url: String?,
    preGenreFilter: Genre?,
    preStudioFilter: Studio?,
    val mangaMagazineId: String?,
    val mangaAuthorId: String?,
    season: SSeason?,
    val userId: Long?
) : ViewModel() {
    /**
     * Gson, the database and the preferences are resolved lazily from Injekt on first access;
     * prefs is already read while the filter and season properties below are initialised.
     */
    private val gson by injectLazy<Gson>()
    private val db by injectLazy<AppDatabase>()
    internal val prefs by injectLazy<PreferenceHelper>()

    var requestHasBeenSend = false
    var searching = false
    var imageSearchEndReached = false
    var nextImagesSearchOffset: Int = 1
    /**
     * Internal so that loadAnimes, which receives this view model from getAnimes, can post
     * results; the UI observes the read-only data view.
     */
    internal val _data = MutableLiveData<Result<RefreshAction>>()
    val data: LiveData<Result<RefreshAction>> = _data
    /**
     * Holds the latest loading job so that the next getAnimes call can cancel it.
     */
    var job: Job? = null

    // Only search screens have filters; pre-selected genre/studio are applied to them
    val searchFilterUtil: SearchFilterUtil? =
        when (screenMode) {
            AnimeListScreenMode.ANIME_SEARCH, AnimeListScreenMode.MANGA_SEARCH -> {
                // The boolean tells SearchFilterUtil whether it serves anime search rather than
                // manga search.
                SearchFilterUtil(screenMode == AnimeListScreenMode.ANIME_SEARCH, prefs).apply {
                    if (preGenreFilter != null) {
                        // Selects the genre whose id matches the pre-selected one, and does
                        // nothing if none matches; setFilter then applies the updated
                        // animeFilters.
                        animeGenreFilter.state.find { it.id == preGenreFilter.id }?.state = true
                        setFilter(animeFilters)
                    }
                    if (preStudioFilter != null) {
                        // Every StudioFilter without an entry for this id gets one before the
                        // selection step below, so the studio can be selected even when it was not
                        // among the tags yet.
                        animeFilters.forEach { filter->
                            if (filter is StudioFilter) {
                                if (filter.state.none { it.id == preStudioFilter.id  }) {
                                    filter.state.add(Tag(preStudioFilter.name, preStudioFilter.id))
                                }
                            }
                        }
                        // Marks the studio entry as selected and applies the filters again; the ?.
                        // makes this a no-op if no entry carries the id.
                        animeStudioFilter.state.find { it.id == preStudioFilter.id }?.state = true
                        setFilter(animeFilters)
                    }
                }
            }

            else -> null
        }

    /**
     * The three relative season modes read their season from stored preferences, ANIME_SEASON uses
     * the season built by the factory, and all other modes get null.
     */
    val seasonInfo: SSeason? = when (screenMode) {
        AnimeListScreenMode.ANIME_SEASON_CURRENT,
        AnimeListScreenMode.ANIME_SEASON_NEXT,
        AnimeListScreenMode.ANIME_SEASON_PREVIOUS -> {
            try {
                // A missing stored value throws at !! and malformed JSON throws in fromJson; both
                // land in the catch and leave seasonInfo null.
                val appSeasons = prefs.appSeasons!!
                val allViewSeason = gson.fromJson<SeasonInfo>(appSeasons)
                when (screenMode) {
                    AnimeListScreenMode.ANIME_SEASON_PREVIOUS -> allViewSeason.previous
                    AnimeListScreenMode.ANIME_SEASON_CURRENT -> allViewSeason.current
                    AnimeListScreenMode.ANIME_SEASON_NEXT -> allViewSeason.next
                    else -> null
                }
            } catch (e: Exception) {
                null
            }
        }

        AnimeListScreenMode.ANIME_SEASON -> season
        else -> null
    }

    /**
     * The current search text, plus the in-memory lists the screen shows; removeAnimes and
     * removeManga edit these lists once their server call returns.
     */
    var query: String = ""
    val animes = mutableListOf<Series>()
    val mangas = mutableListOf<MangaPagingItem>()
    val selectedAnimeIds = mutableListOf<Long>()
    private val _deleteMangaAction = MutableLiveData<Event<Result<Int>>>()
    val deleteMangaAction: LiveData<Event<Result<Int>>> = _deleteMangaAction
    private val _deleteAnimeAction = MutableLiveData<Event<Result<Unit>>>()
    val deleteAnimeAction: LiveData<Event<Result<Unit>>> = _deleteAnimeAction

    /**
     * Records a tapped series in the recent-search table via insertOrUpdate; failures are only
     * logged, so the caller gets no signal.
     */
    fun addToRecent(anime: Series) {
        viewModelScope.launch {
            try {
                db.recentSearch.insertOrUpdate(
                    RecentSearch(
                        anime.anime_id,
                        anime.anime_name,
                        0,
                        anime.isNotAiredYet(),
                        anime.justInfo()
                    )
                )
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    /**
     * animeIds is a comma-separated list of ids, sent unchanged to the removal endpoint that
     * matches the screen mode. Modes without an endpoint skip the call but still prune the local
     * list and report success.
     */
    fun removeAnimes(animeIds: String) {
        viewModelScope.launch {
            try {
                _deleteAnimeAction.value = Event(Result.Loading)
                when (screenMode) {
                    AnimeListScreenMode.ANIME_MY_FAV -> {
                        service.removeFromFavourites(animeIds)
                    }

                    AnimeListScreenMode.ANIME_MY_PLAN_TO_WATCH -> {
                        service.removeFromPlanToWatch(animeIds)
                    }

                    AnimeListScreenMode.ANIME_MY_WATCHING -> {
                        service.removeFromWatching(animeIds)
                    }

                    AnimeListScreenMode.ANIME_MY_COMPLETED -> {
                        service.removeFromWatched(animeIds)
                    }

                    AnimeListScreenMode.ANIME_MY_ON_HOLD -> {
                        service.removeFromOnHold(animeIds)

                    }

                    AnimeListScreenMode.ANIME_MY_DROPPED -> {
                        service.removeFromDropped(animeIds)
                    }

                    else -> {}
                }
                // For "12,34" this splits into "12" and "34", finds the series with anime_id 12
                // and 34, and removes them. Ids with no match are dropped by mapNotNull, and an id
                // that doesn't parse as a Long throws into the catch, which posts Error.
                animes.removeAll(animeIds.split(",")
                    .mapNotNull { id ->
                        animes.find { it.anime_id == id.toLong() }
                    })
                _deleteAnimeAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _deleteAnimeAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Favourites use their own endpoint, and the other personal reading lists share
     * removeFromList. Success carries the removed position so the UI can drop just that row.
     */
    fun removeManga(mangaId: Long) {
        viewModelScope.launch {
            try {
                _deleteMangaAction.value = Event(Result.Loading)
                when (screenMode) {
                    AnimeListScreenMode.MANGA_MY_FAV -> {
                        mangaService.removeFromFav(mangaId)
                    }

                    AnimeListScreenMode.MANGA_MY_PLAN_TO_READ,
                    AnimeListScreenMode.MANGA_MY_READING,
                    AnimeListScreenMode.MANGA_MY_ON_HOLD,
                    AnimeListScreenMode.MANGA_MY_COMPLETED,
                    AnimeListScreenMode.MANGA_MY_DROPPED -> {
                        mangaService.removeFromList(mangaId)
                    }

                    else -> {}
                }
                // Takes the last item with that id; with no match, indexOfLast gives -1, removeAt
                // throws, and the catch posts Error.
                val index = mangas.indexOfLast { it.manga_id == mangaId }
                mangas.removeAt(index)
                _deleteMangaAction.value = Event(Result.Success(index))
            } catch (e: Exception) {
                _deleteMangaAction.value = Event(Result.Error(e))
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    /**
     * Builds the same recent-search record as the series overload from the manga's id, name and
     * publication state; the last flag is always false here.
     */
    fun addToRecent(manga: MangaPagingItem) {
        viewModelScope.launch {
            try {
                db.recentSearch.insertOrUpdate(
                    RecentSearch(
                        manga.manga_id,
                        manga.manga_name,
                        3,
                        manga.isNotYetPublished(),
                        false
                    )
                )
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    /**
     * Builds the view model from the fragment's arguments and fails fast with
     * IllegalStateException when a mode lacks what it needs.
     */
    class ViewModelFactory(
        val fragment: AnimeListFragment,
        val prefs: PreferenceHelper
    ) : AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            val service = RetroFactory.getInstance(fragment.requireContext())
                .createService(SeriesEndpoint::class.java)
            val mangaService = RetroFactory.getInstance(fragment.requireContext())
                .createService(MangaEndPoint::class.java)
            val client = RetroFactory.getInstance(fragment.requireContext()).httpClient
            // The mode argument must be present and match an AnimeListScreenMode name exactly;
            // otherwise valueOf throws IllegalArgumentException.
            val screenMode =
                AnimeListScreenMode.valueOf(
                    checkNotNull(fragment.requireArguments().getString("mode")) { "mode are required" }
                )
            val title = fragment.requireArguments().getString("arg_title")
            val url = fragment.requireArguments().getString("url")
            if (screenMode == AnimeListScreenMode.HOME_MORE_ANIMES || screenMode == AnimeListScreenMode.HOME_MORE_MANGAS) {
                check(!title.isNullOrEmpty()) { "title are required in HOME_MORE_ANIMES or HOME_MORE_MANGAS" }
                check(!url.isNullOrEmpty()) { "url are required in HOME_MORE_ANIMES or HOME_MORE_MANGAS" }
            }
            val genre = fragment.arguments?.getParcelable<Genre>("anime_genre_ids")
            val studio = fragment.arguments?.getParcelable<Studio>("anime_studio_ids")
            val mangaMagazineId = fragment.arguments?.getString("magazine_id")
            val mangaAuthorId = fragment.arguments?.getString("author_id")
            var seasonInfo: SSeason? = null
            val seasonName = fragment.arguments?.getString("season_name")
            val yearOfSeason = fragment.arguments?.getString("year_of_season")
            if (screenMode == AnimeListScreenMode.ANIME_SEASON) {
                check(!seasonName.isNullOrEmpty()) { "season_name are required in ANIME_SEASON" }
                check(!yearOfSeason.isNullOrEmpty()) { "year_of_season are required in ANIME_SEASON" }
                // yearOfSeason must be a decimal integer string, because toInt throws
                // NumberFormatException otherwise.
                seasonInfo = SSeason(seasonName, yearOfSeason.toInt())
            }

            // getLong returns the default -1 when the key is missing, so -1 marks an absent
            // user_id and is turned into null.
            var userId = fragment.arguments?.getLong("user_id", -1)
            if (userId == -1L) {
                userId = null
            }
            // Lists belonging to other users need an explicit user_id; when it is null,
            // checkNotNull throws with its message.
            if (screenMode in listOf(
                    AnimeListScreenMode.MANGA_USER_FAV,
                    AnimeListScreenMode.MANGA_USER_COMPLETED,
                    AnimeListScreenMode.MANGA_USER_READING,
                    AnimeListScreenMode.MANGA_USER_PLAN_TO_READ,
                    AnimeListScreenMode.MANGA_USER_ON_HOLD,
                    AnimeListScreenMode.MANGA_USER_DROPPED,

                    AnimeListScreenMode.ANIME_USER_FAV,
                    AnimeListScreenMode.ANIME_USER_COMPLETED,
                    AnimeListScreenMode.ANIME_USER_WATCHING,
                    AnimeListScreenMode.ANIME_USER_PLAN_TO_WATCH,
                    AnimeListScreenMode.ANIME_USER_ON_HOLD,
                    AnimeListScreenMode.ANIME_USER_DROPPED
                )
                && userId == null
            ) {
                checkNotNull(userId) { "user_id are required in MANGA_USER_FAV" }
            }
            // The signed-in user's own lists always use the profile's id
            if (screenMode.isFromMyMangaList() || screenMode.isFromMyAnimeList()) {
                // Replaces any user_id that was passed in; !! throws if no profile user is stored.
                userId = prefs.profileUser().get()!!.user_id
            }
            // The view model is returned whatever modelClass was requested, hence the suppressed
            // unchecked cast.
            @Suppress("UNCHECKED_CAST")
            return AnimeListViewModel(
                handle,
                service,
                mangaService,
                client,
                screenMode,
                title,
                url,
                genre,
                studio,
                mangaMagazineId,
                mangaAuthorId,
                seasonInfo,
                userId
            ) as T
        }
    }

    /**
     * offset defaults to 1, and refresh and the two filter strings are passed unchanged to
     * loadAnimes.
     */
    fun getAnimes(
        offset: Int = 1,
        refresh: Boolean = false,
        typeFilter: String = "",
        animeStatusFilter: String = "",
    ) {
        // Cancel a running search before starting a new one
        if (searching) {
            searching = false
            job?.cancel()
        }
        // Set before the launch, so code that reads it during loading sees this request's offset.
        nextImagesSearchOffset = offset
        searching = true
        // The job is launched in viewModelScope, so it is also cancelled when the view model is
        // cleared.
        job = viewModelScope.launch {
            loadAnimes(offset, refresh, this@AnimeListViewModel, typeFilter, animeStatusFilter)
        }
    }
}
