/*
 * Loads the episode list for one anime and tracks which episodes the user has watched, publishing
 * both through LiveData. getEpisodes keeps the unfiltered response in data and episodeList and
 * publishes a copy filtered by presenter. Each filter or sort setter changes presenter state and
 * filters the cached list again without a new request. The watch and unwatch methods call the
 * series endpoint, then update the cached response and the item flags, and report progress as
 * one-shot Event values. Each of them returns at once, doing nothing, while data is still null,
 * that is, until a fetch has succeeded.
 */
package com.meltavex.android.ui.anime.episodes

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.github.salomonbrys.kotson.jsonObject
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.model.EpisodeListItem
import com.meltavex.android.model.EpisodeListResult
import com.meltavex.android.model.EpisodesWatchedAll
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch

class EpisodeViewModelV2(
    val app: Application,
    val animeId: Long
) : AndroidViewModel(app) {
    /**
     * Created once per view model from the app context, and shared by the fetch and every
     * watch-state call.
     */
    private val service = RetroFactory.getInstance(app).createService(SeriesEndpoint::class.java)

    /**
     * Unfiltered list from the last successful fetch; refreshEpisodes and getUnwatchedEpisodes
     * read this list, not the filtered one.
     */
    var episodeList = listOf<EpisodeListItem>()
        private set

    private val _state = MutableLiveData<Result<List<EpisodeListItem>>>()
    val state: LiveData<Result<List<EpisodeListItem>>> get() = _state

    /**
     * Whole response including the watched aggregate; the watch methods read and change it in
     * place, so it stays in step with what the server was last sent.
     */
    var data: EpisodeListResult? = null
    var requestHasBeenSend = false

    /**
     * Built once at construction from animeId and reused as the request body on every fetch.
     */
    private val jsonRequest =
        jsonObject("social" to "Yes", "more_info" to "No", "anime_id" to animeId)
            .toString()

    fun getEpisodes() {
        viewModelScope.launch {
            // Loading is posted before the request, so observers can show progress; viewModelScope
            // runs on the main thread, so value can be set directly.
            _state.value = Result.Loading

            try {
                val episodeResponse = service.getEpisodeList(jsonRequest)
                val episodes = episodeResponse.response.data
                // Cached before filtering, so a later filter change or watch action works on this
                // response.
                data = episodeResponse.response
                episodeList = episodes

                val filteredEpisodeList = presenter.applyEpisodeFilters(episodes)
                _state.value = Result.Success(filteredEpisodeList)
            } catch (e: Exception) {
                _state.value = Result.Error(e)
            }
        }
    }

    fun getUnwatchedEpisodes(): List<EpisodeListItem> {
        // A null history counts as unwatched, the same as "No"; any other string is left out.
        return episodeList.filter { episode ->
            episode.episode_watched_history == "No" || episode.episode_watched_history == null
        }
    }

    private fun refreshEpisodes() {
        // No network call: before the first fetch succeeds this filters an empty list and posts an
        // empty Success.
        viewModelScope.launch {
            val filteredEpisodeList = presenter.applyEpisodeFilters(episodeList)
            _state.value = Result.Success(filteredEpisodeList)
        }
    }

    /**
     * Holds the filter and sort state; it is created on first use, at the latest by getEpisodes.
     */
    val presenter by lazy { EpisodePresenter() }

    fun onlyUnfiller(): Boolean {
        return presenter.onlyUnfiller()
    }

    fun setUnfillerFilter(onlyUnfiller: Boolean) {
        presenter.setUnfillerFilter(onlyUnfiller)
        refreshEpisodes()
    }

    fun onlyFiller(): Boolean {
        return presenter.onlyFiller()
    }

    fun setFillerFilter(onlyFiller: Boolean) {
        presenter.setFillerFilter(onlyFiller)
        refreshEpisodes()
    }

    fun onlyUnwatched(): Boolean {
        return presenter.onlyUnwatched()
    }

    fun setUnwatchedFilter(onlyUnwatched: Boolean) {
        presenter.setUnwatchedFilter(onlyUnwatched)
        refreshEpisodes()
    }

    fun onlyWatched(): Boolean {
        return presenter.onlyWatched()
    }

    fun setWatchedFilter(onlyWatched: Boolean) {
        presenter.setWatchedFilter(onlyWatched)
        refreshEpisodes()
    }

    fun revertSortOrder() {
        presenter.revertSortOrder()
        refreshEpisodes()
    }

    fun removeFilters() {
        presenter.removeFilters()
        refreshEpisodes()
    }

    private val _watchEpisodeAction = MutableLiveData<Event<Result<EpisodeListItem>>>()
    val watchEpisodeAction: LiveData<Event<Result<EpisodeListItem>>> get() = _watchEpisodeAction

    private val _unwatchEpisodeAction = MutableLiveData<Event<Result<EpisodeListItem>>>()
    val unwatchEpisodeAction: LiveData<Event<Result<EpisodeListItem>>> get() = _unwatchEpisodeAction

    fun addEpisodeToWatchHistory(episode: EpisodeListItem) {
        // Local snapshot of data, so the coroutine works on one response object even if data is
        // reassigned meanwhile.
        val data = data ?: return
        viewModelScope.launch {
            try {
                _watchEpisodeAction.value = Event(Result.Loading)

                // Without an aggregate the single episode is added on its own; with one, the full
                // watched set is sent again. Example: watched 3 and 5 plus episode 7 gives
                // updateEpisode(animeId, 3, "3,5,7").
                if (data.episodes_watched_all == null) {
                    service.addEpisodeToWatchHistory(episode.episode_id)
                } else {
                    val watched = data.data.filter { it.episode_watched_history == "Yes" } + episode
                    val ids = watched.map { it.episode_id }.joinToString(",")
                    service.updateEpisode(episode.anime_id, watched.size, ids)
                    data.episodes_watched_all?.total_episodes = watched.size
                    data.episodes_watched_all?.eps_ids = ids
                }
                // Set only after the server call returns; on an exception the item keeps its old
                // flag.
                episode.episode_watched_history = "Yes"
                _watchEpisodeAction.value = Event(Result.Success(episode))
            } catch (e: Exception) {
                _watchEpisodeAction.value = Event(Result.Error(e))
            }
        }
    }

    fun removeEpisodeFromWatchHistory(episode: EpisodeListItem) {
        val data = data ?: return
        viewModelScope.launch {
            try {
                _unwatchEpisodeAction.value = Event(Result.Loading)

                if (data.episodes_watched_all == null) {
                    service.removeEpisodeFromWatchHistory(episode.episode_id.toString())
                } else {
                    // Takes the watched set minus this episode. Example: watched 3, 5 and 7,
                    // removing 5, sends count 2 and "3,7".
                    val ids = (data.data.filter { it.episode_watched_history == "Yes" } - episode)
                        .map { it.episode_id }
                    val idsStr = ids.joinToString(",")
                    service.updateEpisode(episode.anime_id, ids.size, idsStr)
                    data.episodes_watched_all?.total_episodes = ids.size
                    data.episodes_watched_all?.eps_ids = idsStr

                    // Once nothing is watched the aggregate is cleared, so the next single add
                    // goes down the per-episode path.
                    if (ids.isEmpty()) {
                        data.episodes_watched_all = null
                    }
                }
                episode.episode_watched_history = "No"
                _unwatchEpisodeAction.value = Event(Result.Success(episode))
            } catch (e: Exception) {
                _unwatchEpisodeAction.value = Event(Result.Error(e))
            }
        }
    }

    private val _watchAllEpisodesAction = MutableLiveData<Event<Result<Unit>>>()
    val watchAllEpisodesAction: LiveData<Event<Result<Unit>>> get() = _watchAllEpisodesAction

    private val _watchSelectedEpisodesAction = MutableLiveData<Event<Result<Unit>>>()
    val watchSelectedEpisodesAction: LiveData<Event<Result<Unit>>> get() = _watchSelectedEpisodesAction

    fun markAllEpisodeAsWatched() {
        val data = data ?: return
        viewModelScope.launch {
            try {
                _watchAllEpisodesAction.value = Event(Result.Loading)
                // Uses every cached episode, whatever filters are active.
                val ids = (data.data).map { it.episode_id }
                val idsStr = ids.joinToString(",")
                // On an empty list data.data[0] throws; the catch turns that into an Error event.
                val animeId = data.data[0].anime_id
                val totalEps = data.data.size
                service.watchAllEpisodes(animeId, totalEps, idsStr)
                // The aggregate is replaced with the full count and id list, matching what was
                // sent.
                data.episodes_watched_all = EpisodesWatchedAll(data.data.size, idsStr)
                data.data.forEach {
                    it.episode_watched_history = "Yes"
                }
                _watchAllEpisodesAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _watchAllEpisodesAction.value = Event(Result.Error(e))
            }
        }
    }

    fun markSelectedEpisodeAsWatched(episodes: List<EpisodeListItem>) {
        val data = data ?: return
        viewModelScope.launch {
            try {
                _watchSelectedEpisodesAction.value = Event(Result.Loading)
                val ids = (episodes).map { it.episode_id }
                val idsStr = ids.joinToString(",")
                val animeId = data.data[0].anime_id
                // Sends only the selected ids and their count through the same call used for
                // marking all.
                service.watchAllEpisodes(animeId, episodes.size, idsStr)
                // The aggregate now holds just the selected episodes, which matches the ids sent
                // above.
                data.episodes_watched_all = EpisodesWatchedAll(episodes.size, idsStr)
                data.data.forEach { episode ->
                    if (episodes.any { it.episode_id == episode.episode_id }) {
                        episode.episode_watched_history = "Yes"
                    }
                }
                _watchSelectedEpisodesAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _watchSelectedEpisodesAction.value = Event(Result.Error(e))
            }
        }
    }

    private val _unwatchAllEpisodesAction = MutableLiveData<Event<Result<Unit>>>()
    val unwatchAllEpisodesAction: LiveData<Event<Result<Unit>>> get() = _unwatchAllEpisodesAction

    fun markAllEpisodeAsUnwatched() {
        val data = data ?: return
        viewModelScope.launch {
            try {
                _unwatchAllEpisodesAction.value = Event(Result.Loading)
                // Same empty-list case as when marking all as watched: indexing throws and an
                // Error event is posted.
                val animeId = data.data[0].anime_id
                service.unwatchAllEpisodes(animeId)
                // Clearing the aggregate sends the next single add through the per-episode path.
                data.episodes_watched_all = null
                data.data.forEach {
                    it.episode_watched_history = "No"
                }
                _unwatchAllEpisodesAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _unwatchAllEpisodesAction.value = Event(Result.Error(e))
            }
        }
    }
}
