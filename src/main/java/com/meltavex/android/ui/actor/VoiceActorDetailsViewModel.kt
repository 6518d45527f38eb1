/*
 * Loads a voice actor's details and the anime characters they voiced, fifteen per page, and
 * publishes the outcome of each page. Creating the view model starts page one. Each
 * getActorDetailsAndRoles call cancels any running request, and then a coroutine fetches the actor
 * on page one only. It requests the page with a JSON offset and limit and appends the items to
 * searchResult. On success it posts a pair of the added count and the list size before the append.
 */
package com.meltavex.android.ui.actor

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.model.container.ActorAnimeCharactersMoreDataContainer
import com.meltavex.android.model.media.Actor
import com.meltavex.android.model.media.ActorDetails
import com.meltavex.android.model.media.AnimeCharacter
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.concurrent.CancellationException
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class VoiceActorDetailsViewModel(
    val actorId: Long,
    val service: SeriesEndpoint,
    val state: SavedStateHandle
) : ViewModel() {
    var job: Job? = null
    var searching: Boolean = false
    var imageSearchEndReached: Boolean = false
    var loadMore = false
    var actor: Actor? = null
    var nextImagesSearchOffset: Int = 1
    val searchResult: MutableList<AnimeCharacter> = mutableListOf()

    /**
     * The first value is the number of items added; the second is the list size before they were
     * added.
     */
    private val _data = MutableLiveData<Result<Pair<Int, Int>>>()
    val data: LiveData<Result<Pair<Int, Int>>>
        get() = _data

    init {
        getActorDetailsAndRoles()
    }

    /**
     * Callers pass a 1-based page number, not an item offset.
     */
    fun getActorDetailsAndRoles(offset: Int = 1) {
        if (searching) {
            searching = false
            job?.cancel()
        }
        nextImagesSearchOffset = offset
        searching = true
        job = viewModelScope.launch {
            try {
                ensureActive()
                // Actor details are only fetched with the first page
                if (nextImagesSearchOffset == 1) {
                    val actor: ActorDetails = service.getActorDetails(actorId)
                    this@VoiceActorDetailsViewModel.actor = actor.actor
                }
                // Pages are 1-based, so page 3 gives an offset of (3 - 1) * 15 = 30.
                val limitOffset = (nextImagesSearchOffset - 1) * 15

                val type = buildJsonObject {
                    put("_offset", limitOffset)
                    put("_limit", 15)
                }
                val json = type.toString()

                val animeRes: ActorAnimeCharactersMoreDataContainer =
                    service.animeCharacterRelationMore(actorId, json)


                val list = animeRes.anime_character
                nextImagesSearchOffset++
                val b = searchResult.size

                val insertCount = list.size
                var insertItem = 0
                for (i in 0 until insertCount) {
                    searchResult.add(list[i])
                    insertItem++
                }
                // A page shorter than the limit of 15 marks the end; a page of exactly 15 leaves
                // it open, so one more request may come back empty.
                imageSearchEndReached = animeRes.anime_character.size < 15
                searching = false
                _data.value = Result.Success(Pair(insertItem, b))
            } catch (e: Exception) {
                // Cancellation is rethrown so that a job replaced by a newer call, or ended by the
                // cleared scope, posts no error.
                if (e is CancellationException) {
                    throw e
                }
                logcat(LogPriority.DEBUG) { e.asLog() }
                _data.value = Result.Error(e)
            }
        }
    }

    class ViewModelFactory(val fragment: VoiceActorDetailsFragment) :
        AbstractSavedStateViewModelFactory(fragment, null) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // The id comes from the fragment's arguments, which the activity fills from its
            // intent; if actor_id is missing, the -1 default makes check throw
            // IllegalStateException.
            val actorId = fragment.requireArguments().getLong("actor_id", -1)
            check(actorId != -1L) { "actorId are required" }

            val retroFactory = RetroFactory.getInstance(fragment.requireContext())
            val animeEndPoint = retroFactory.createService(SeriesEndpoint::class.java)

            return VoiceActorDetailsViewModel(actorId, animeEndPoint, handle) as T
        }
    }
}
