/*
 * Builds the sectioned list shown for a user's anime or manga collection. One network call fetches
 * every category, and for each non-empty category a header item followed by a list item is
 * appended to uiSections, which is then published through state. The constructor flag fromManga
 * chooses which endpoint and which set of categories is read; the other service is passed in but
 * not called in that mode. State moves from Loading to either Success with the sections or Error
 * with the caught exception. The nested factory reads the user id and mode from the fragment's
 * arguments and builds both services.
 */
package com.meltavex.android.ui.profile.people.anime

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.model.user.toAnime
import com.meltavex.android.ui.profile.people.anime.PeopleListSectionUi.AnimeSectionItem
import com.meltavex.android.ui.profile.people.anime.PeopleListSectionUi.HeaderItem
import com.meltavex.android.ui.profile.people.anime.PeopleListSectionUi.MangaSectionItem
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch

/**
 * Holds both endpoints so one class serves either mode; service is nullable and is only
 * dereferenced when fromManga is false.
 */
class PeopleListViewModel(
    val service: UserEndpoint?,
    val userId: Long,
    val fromManga: Boolean,
    val mangaService: MangaEndPoint
) : ViewModel() {

    var requestHasBeenSend = false
    /**
     * Assignments go through this private field, but state returns the same object typed as
     * MutableLiveData, so outside code can also set it.
     */
    private val _state = MutableLiveData<Result<List<PeopleListSectionUi>>>()
    val state: MutableLiveData<Result<List<PeopleListSectionUi>>>
        get() = _state


    /**
     * Sections are kept in display order: each category's header comes first, then its list,
     * category after category.
     */
    val uiSections: MutableList<PeopleListSectionUi> = ArrayList()



    /**
     * Load people list
     * */
    fun getPeopleList() {
        // viewModelScope dispatches on the main thread, which is why _state.value can be assigned
        // directly here; the job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                _state.value = Result.Loading


                // Anime mode converts each entry with toAnime, while manga mode passes its lists
                // through unchanged.
                if (fromManga.not()) {
                    // load response
                    val response = service!!.getUserList(userId)
                    // id holds the last id handed out so far. Starting at -502 assumes favorites
                    // took -501 and -502, so each later category takes the next two ids below it;
                    // for example, watching gets header -503 and list -504.
                    var id = -502L
                    // get each child in the response
                    // add base header for each child
                    // then add list for each child
                    if (response.favorites.isNotEmpty()) {
                        // hasMore becomes true once a category has at least 5 entries, so 5
                        // favorites gives true and 4 gives false. The fourth argument is the key
                        // string that identifies the category.
                        uiSections += HeaderItem(
                            id = -501L,
                            title = "المفضلة",
                            hasMore = response.favorites.size >= 5,
                            "ANIME_USER_FAV"
                        )
                        uiSections += AnimeSectionItem(
                            id = -502L,
                            data = response.favorites.map { it.toAnime() })
                    } else {
                        // With no favorites, id is reset to -500 so the first category shown takes
                        // -501 and -502, the ids favorites would have used. This keeps the ids a
                        // gapless descending run.
                        id = -500L
                    }

                    if (response.watching.isNotEmpty()) {
                        uiSections += HeaderItem(
                            id = id - 1,
                            title = "اشاهدها حاليا",
                            hasMore = response.watching.size >= 5,
                            "ANIME_USER_WATCHING"
                        )
                        // The decrement after each add makes the next item's id - 1 one lower, so
                        // a category's header and list get consecutive ids.
                        id -= 1

                        uiSections += AnimeSectionItem(
                            id = id - 1,
                            data = response.watching.map { it.toAnime() })
                        id -= 1

                    }

                    if (response.plan_to_watch.isNotEmpty()) {
                        uiSections += HeaderItem(
                            id = id - 1,
                            title = "ارغب بمشاهدتها",
                            hasMore = response.plan_to_watch.size >= 5,
                            "ANIME_USER_PLAN_TO_WATCH"
                        )
                        id -= 1

                        uiSections += AnimeSectionItem(
                            id = id - 1,
                            data = response.plan_to_watch.map { it.toAnime() })
                        id -= 1
                    }

                    if (response.watched.isNotEmpty()) {
                        uiSections += HeaderItem(
                            id = id - 1,
                            title = "تم مشاهدتها",
                            hasMore = response.watched.size >= 5,
                            "ANIME_USER_COMPLETED"
                        )
                        id -= 1

                        uiSections += AnimeSectionItem(
                            id = id - 1,
                            data = response.watched.map { it.toAnime() })
                        id -= 1
                    }

                    if (response.dropped.isNotEmpty()) {
                        uiSections += HeaderItem(
                            id = id - 1,
                            title = "لا ارغب بمشاهدتها",
                            hasMore = response.dropped.size >= 5,
                            "ANIME_USER_DROPPED"
                        )
                        id -= 1

                        uiSections += AnimeSectionItem(
                            id = id - 1,
                            data = response.dropped.map { it.toAnime() })
                        id -= 1
                    }

                    // As the last category, on_hold is not followed by a decrement; any category
                    // added after it must first decrement id, or it will reuse ids.
                    if (response.on_hold.isNotEmpty()) {
                        uiSections += HeaderItem(
                            id = id - 1,
                            title = "اكملها لاحقا",
                            hasMore = response.on_hold.size >= 5,
                            "ANIME_USER_ON_HOLD"
                        )
                        id -= 1

                        uiSections += AnimeSectionItem(
                            id = id - 1,
                            data = response.on_hold.map { it.toAnime() })
                    }
                } else {


                    // Manga categories are read from the data field of the wrapper the endpoint
                    // returns.
                    val mangaResponse = mangaService.getUserMangaList(userId)
                    val response = mangaResponse.data
                    // Same id scheme as anime mode: favorites fixed at -501 and -502, with later
                    // categories counting down from there.
                    var id = -502L
                    // get each child in the response
                    // add base header for each child
                    // then add list for each child
                    if (response.favorites.isNotEmpty()) {
                        uiSections += HeaderItem(
                            id = -501L,
                            title = "المفضلة",
                            hasMore = response.favorites.size >= 5,
                            "MANGA_USER_FAV"
                        )
                        uiSections += MangaSectionItem(
                            id = -502L,
                            data = response.favorites
                        )
                    } else {
                        // The reset to -500 has the same effect as in anime mode: the first
                        // non-empty category starts at -501.
                        id = -500L
                    }

                    if (response.reading.isNotEmpty()) {
                        uiSections += HeaderItem(
                            id = id - 1,
                            title = "أقرأُها حاليا",
                            hasMore = response.reading.size >= 5,
                            "MANGA_USER_READING"
                        )
                        id -= 1

                        uiSections += MangaSectionItem(
                            id = id - 1,
                            data = response.reading
                        )
                        // The order of these blocks sets both the display order and the ids, so
                        // reordering them changes which section gets which id.
                        id -= 1

                    }

                    if (response.plan_to_read.isNotEmpty()) {
                        uiSections += HeaderItem(
                            id = id - 1,
                            title = "ارغب بقراءتها",
                            hasMore = response.plan_to_read.size >= 5,
                            "MANGA_USER_PLAN_TO_READ"
                        )
                        id -= 1

                        uiSections += MangaSectionItem(
                            id = id - 1,
                            data = response.plan_to_read
                        )
                        id -= 1
                    }

                    if (response.completed.isNotEmpty()) {
                        uiSections += HeaderItem(
                            id = id - 1,
                            title = "تم قراءتها",
                            hasMore = response.completed.size >= 5,
                            "MANGA_USER_COMPLETED"
                        )
                        id -= 1

                        uiSections += MangaSectionItem(
                            id = id - 1,
                            data = response.completed
                        )
                        id -= 1
                    }

                    if (response.dropped.isNotEmpty()) {
                        uiSections += HeaderItem(
                            id = id - 1,
                            title = "لا ارغب بقراءتها",
                            hasMore = response.dropped.size >= 5,
                            "MANGA_USER_DROPPED"
                        )
                        id -= 1

                        uiSections += MangaSectionItem(
                            id = id - 1,
                            data = response.dropped
                        )
                        id -= 1
                    }

                    // on_hold in manga mode is likewise last and has no trailing decrement.
                    if (response.on_hold.isNotEmpty()) {
                        uiSections += HeaderItem(
                            id = id - 1,
                            title = "اكملها لاحقا",
                            hasMore = response.on_hold.size >= 5,
                            "MANGA_USER_ON_HOLD"
                        )
                        id -= 1

                        uiSections += MangaSectionItem(
                            id = id - 1,
                            data = response.on_hold
                        )
                    }
                }

                // This is reached only after every non-empty category has been appended; a
                // response whose categories are all empty still gives Success with an empty list.
                _state.value = Result.Success(uiSections)

            } catch (e: Exception) {
                // Any exception from the request or mapping becomes an Error state instead of
                // propagating. That includes the NullPointerException that service!! throws when
                // service is null in anime mode.
                _state.value = Result.Error(e)
            }
        }
    }

    /**
     * Builds the ViewModel from the fragment, supplying constructor arguments that
     * ViewModelProvider cannot supply itself.
     */
    class ViewModelFactory(
        val fragment: PeopleListFragment,
    ) : ViewModelProvider.NewInstanceFactory() {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // requireArguments throws if the fragment has no arguments bundle; a bundle without
            // user_id yields 0.
            val userId = fragment.requireArguments().getLong("user_id")
            // from_manga falls back to false both when the key is absent and when arguments are
            // null.
            val fromManga = fragment.arguments?.getBoolean("from_manga", false) ?: false
            // The unchecked cast relies on the provider asking for PeopleListViewModel. Both
            // services are created with the fragment's context even though each mode calls only
            // one of them.
            return PeopleListViewModel(
                RetroFactory.getInstance(fragment.requireContext())
                    .createService(UserEndpoint::class.java),
                userId,
                fromManga,
                RetroFactory.getInstance(fragment.requireContext())
                    .createService(MangaEndPoint::class.java)
            ) as T
        }
    }
}
