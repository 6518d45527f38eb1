/*
 * Builds paged flows of a list's titles, or of search matches when a query is given, through one
 * generic pager, and runs add and remove calls against the list. Each edit posts Loading, then
 * Success or Error, each wrapped in an Event, to editAction. The factory takes the list id and
 * media type from the creating fragment's arguments and the three endpoints from RetroFactory.
 */
package com.meltavex.android.ui.customlist.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.github.salomonbrys.kotson.jsonObject
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.CustomListEndPoint
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.media.Series
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The titles of one custom list, the search for titles to add to it, and adding and removing them.
 * Shared by the list screen and its add screen through the activity.
 */
class CustomListDetailsViewModel(
    val listId: Long,
    val isAnime: Boolean,
    private val seriesService: SeriesEndpoint,
    private val mangaService: MangaEndPoint,
    private val service: CustomListEndPoint,
) : ViewModel() {

    /** Each Success carries true for an added title and false for a removed one. */
    private val _editAction = MutableLiveData<Event<Result<Boolean>>>()
    val editAction: LiveData<Event<Result<Boolean>>> = _editAction

    /**
     * A null query lists the custom list's own titles; any query, even an empty one, switches to a
     * name filter. Page n maps to _offset (n - 1) * 30, e.g. page 3 asks for rows 60 to 89.
     */
    fun animeItems(query: String? = null): Flow<PagingData<Series>> = pager { page ->
        val json = jsonObject(
            "_offset" to (page - 1) * PAGE_SIZE,
            "_limit" to PAGE_SIZE,
            "just_info" to "Yes",
        ).apply {
            if (query == null) {
                addProperty("list_type", "custom_list")
                addProperty("custom_list_id", listId)
            } else {
                addProperty("list_type", "filter")
                addProperty("anime_name", query)
            }
        }
        // A missing response or data gives an empty page, which the paging source treats as the
        // end of the list.
        seriesService.seriesPublished(json.toString()).response?.data ?: emptyList()
    }

    /**
     * Same switch as animeItems, passed positionally: with no query the search text is empty and
     * the list id is sent, otherwise the list id is empty.
     */
    fun mangaItems(query: String? = null): Flow<PagingData<MangaPagingItem>> = pager { page ->
        mangaService.getMangaPaging(
            page, "latest_first", query ?: "", if (query == null) "custom_list" else "filter",
            "", "", "", "", "", "", "", if (query == null) listId.toString() else "",
        ).data.data
    }

    /**
     * Every call creates a new Pager, so calling animeItems or mangaItems again starts over at
     * page 1; cachedIn shares loaded pages only among collectors of the returned flow.
     */
    private fun <T : Any> pager(fetch: suspend (Int) -> List<T>): Flow<PagingData<T>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false)) {
            CustomListDetailsPagingSource(PAGE_SIZE, fetch)
        }.flow.cachedIn(viewModelScope)

    fun add(id: Long) = edit(true) {
        if (isAnime) service.addAnimeToCustomList(listId, id) else service.addMangaToCustomList(listId, id)
    }

    fun remove(id: Long) = edit(false) {
        if (isAnime) service.deleteAnimeFromCustomList(listId, id.toString())
        else service.deleteMangaFromCustomList(listId, id.toString())
    }

    /**
     * added is fixed when the edit starts and reported on success, so observers know which way the
     * list changed; any exception from call becomes Error, and the values are set from
     * viewModelScope, which runs on the main thread.
     */
    private fun edit(added: Boolean, call: suspend () -> Any) {
        viewModelScope.launch {
            try {
                _editAction.value = Event(Result.Loading)
                call()
                _editAction.value = Event(Result.Success(added))
            } catch (e: Exception) {
                _editAction.value = Event(Result.Error(e))
            }
        }
    }

    class ViewModelFactory(val fragment: Fragment) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val arguments = fragment.requireArguments()
            val retro = RetroFactory.getInstance(fragment.requireContext())
            return CustomListDetailsViewModel(
                arguments.getLong("custom_list_id", -1L).takeIf { it != -1L } ?: error("custom_list_id are required"),
                arguments.getBoolean("is_anime", true),
                retro.createService(SeriesEndpoint::class.java),
                retro.createService(MangaEndPoint::class.java),
                retro.createService(CustomListEndPoint::class.java),
            ) as T
        }
    }

    companion object {
        /**
         * Sent as the request limit and passed to the paging source as the short-page threshold,
         * so the two always match.
         */
        const val PAGE_SIZE = 30
    }
}
