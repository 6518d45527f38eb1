/*
 * Loads pages of characters or groups for a character list screen and exposes the results and the
 * outcomes of favorite and order changes as LiveData. getCharacters picks a data source by screen
 * mode, asks it for the page given by nextImagesSearchOffset, and appends the items to
 * searchResult or groupSearchResult. It then emits a RefreshAction telling the UI where the new
 * items start and how many there are. removeCharacter and changeCharacterOrder call the server
 * first and only then change searchResult in place, so the list and the positions they emit stay
 * aligned. ViewModelFactory checks the fragment arguments each mode needs before building the view
 * model.
 */
package com.meltavex.android.ui.character

import androidx.core.net.toUri
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.Constants
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Group
import com.meltavex.android.model.user.SocialContainer
import com.meltavex.android.network.GET
import com.meltavex.android.network.await
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.OkHttpClient
import uy.kohesive.injekt.injectLazy
import java.util.concurrent.CancellationException

/**
 * userId, id, role and url are only needed by some screen modes. The factory fills the unused ones
 * with -1 or an empty string.
 */
class CharacterListViewModel(
    val userId: Long,
    val id: Long,
    val role: String,
    val url: String?,
    val service: SeriesEndpoint,
    val screenMode: CharacterListFragment.Modes,
    val state: SavedStateHandle,
    val mangaService : MangaEndPoint,
    val client: OkHttpClient
) : ViewModel() {
    /**
     * Holds the load started by the latest getCharacters call, so a newer call can cancel it while
     * it is still running.
     */
    var job: Job? = null
    /**
     * Set while a load is running and cleared when a page arrives. getCharacters uses it to decide
     * whether the previous job must be cancelled first.
     */
    var searching = false
    /**
     * Shared list of loaded characters for every mode except SEE_MORE_GROUP_CHARACTERS. Pages are
     * appended here, and removeCharacter and changeCharacterOrder edit it by position.
     */
    val searchResult = mutableListOf<Character>()
    /**
     * Filled only in SEE_MORE_GROUP_CHARACTERS mode.
     */
    val groupSearchResult = mutableListOf<Group>()
    /**
     * One-based page number of the next page to request. It moves up by one after each page that
     * loads.
     */
    var nextImagesSearchOffset = 1
    var requestHasBeenSend = false
    /**
     * Becomes true once a page comes back shorter than a full page, so there are no more pages to
     * load.
     */
    var imageSearchEndReached = false
    private val _data = MutableLiveData<Result<RefreshAction>>()
    val data: LiveData<Result<RefreshAction>> = _data
    private val _removeCharacterAction = MutableLiveData<Event<Result<Int>>>()
    val removeCharacterAction: LiveData<Event<Result<Int>>> = _removeCharacterAction
    private val _changeCharacterOrderAction = MutableLiveData<Event<Result<Pair<Int,Int>>>>()
    val changeCharacterOrderAction: LiveData<Event<Result<Pair<Int,Int>>>> = _changeCharacterOrderAction
    /**
     * Running rank for MOST_POPLAR_CHARACTERS. It is reset to 0 when the first page is requested.
     */
    private var rank = 0
    /**
     * Kept in the SavedStateHandle so the search text survives the view model being recreated. It
     * reads as "" when nothing has been stored.
     */
    var query: String
        get() = state.get<String>(CHARACTER_QUERY_KEY) ?: ""
        set(value) = state.set(CHARACTER_QUERY_KEY, value)

    /**
     * offset is the one-based page to load. force shows the loading state and clears the list
     * before adding items. refresh clears the list too and is passed on in the emitted
     * RefreshAction.
     */
    fun getCharacters(offset: Int = 1, searchText: String = "", force : Boolean = false, refresh : Boolean = false) {
        if (searching)
        {
            searching = false
            job?.cancel()
        }

        if(offset == 1)
        {
            rank = 0
        }

        // Written before the coroutine starts, so the branches below read the requested page, not
        // a stale one.
        this.nextImagesSearchOffset = offset
        this.query = searchText
        searching = true
        job = viewModelScope.launch {
            try {

                // Most branches here return a container whose data is appended by the shared block
                // after the if chain. The manga, group and home branches handle their own results
                // and return early.
                val result = if (screenMode == CharacterListFragment.Modes.SEE_MORE_MAIN_SUPPORT_CHARACTERS) {
                    if (force) {
                        _data.value = Result.Loading
                    }
                    // Stops here if this job was cancelled by a newer getCharacters call.
                    ensureActive()

                    val filter = buildJsonObject {
                        put("_limit", 25)
                        // Offset arithmetic for 25-item pages. For example, page 3 gives (3 - 1) *
                        // 25 = 50, so items 51 to 75 are requested.
                        put("_offset", (nextImagesSearchOffset - 1) * 25)
                        put("anime_id", id)
                        put("role", role)
                        put("type", "actor")
                    }
                    service.animeCharactersMore(filter.toString())
                } else if (screenMode == CharacterListFragment.Modes.POST_POLL_CHARACTER_SEARCH_SELECTION) {

                    if (force) {
                        _data.value = Result.Loading
                    }
                    ensureActive()

                    val jsonObj = buildJsonObject {
                        put("_limit", 25)
                        put("_offset", (nextImagesSearchOffset - 1) * 25)
                        // Uses the search text saved in query, so the filter matches searchText
                        // given to this call.
                        put("character_name", query)
                        put("type", "actor")
                    }

                    service.animeCharactersFav(jsonObj.toString())
                }
                else if (screenMode == CharacterListFragment.Modes.MY_FAV_CHARACTERS) {

                    if (force) {
                        _data.value = Result.Loading
                    }
                    ensureActive()

                    val jsonObj = buildJsonObject {
                        put("_limit", 25)
                        put("_offset", (nextImagesSearchOffset - 1) * 25)

                    }

                    service.userCharactersFav(jsonObj.toString())
                }
                else if (screenMode == CharacterListFragment.Modes.MOST_POPLAR_CHARACTERS) {

                    if (force) {
                        _data.value = Result.Loading
                    }
                    ensureActive()

                    val filter = buildJsonObject {
                        put("_limit", 25)
                        put("_offset", (nextImagesSearchOffset - 1) * 25)
                        // Reads the current gender filter preference each time a page is
                        // requested.
                        put("gender", prefs.topCharactersFilter().get())
                    }

                    service.animeCharactersFav(filter.toString())
                    .apply {
                        // Ranks keep counting across loaded pages
                        for(i in data)
                        {
                            // Ranks keep counting across pages. The first page gives 1 to 25 and
                            // the next page gives 26 to 50, but only if the pages load in order
                            // starting from offset 1.
                            rank++
                            i.character_rank = rank;
                        }
                    }
                }
                else if (screenMode == CharacterListFragment.Modes.USER_FAV_CHARACTER) {

                    if (force) {
                        _data.value = Result.Loading
                    }
                    ensureActive()

                    val jsonObj = buildJsonObject {
                        put("_limit", 25)
                        put("_offset", (nextImagesSearchOffset - 1) * 25)
                        put("user_id", userId)

                    }

                    service.userCharactersFav(jsonObj.toString())
                }
                else if(screenMode == CharacterListFragment.Modes.MANGA_SEE_MORE_MAIN_SUPPORT_CHARACTERS)
                {
                    if (force) {
                        _data.value = Result.Loading
                    }
                    ensureActive()

                    // The manga endpoint takes the page number directly, not a computed row
                    // offset.
                    val response = mangaService.mangaCharactersMore(id, role, nextImagesSearchOffset);
                    if(force || refresh)
                    {
                        searchResult.clear()
                    }
                    val result = response.data.data
                    nextImagesSearchOffset++;
                    val positionStart = searchResult.size;
                    var itemCount = 0;
                    for(item in result)
                    {
                        searchResult.add(item)
                        itemCount++
                    }

                    // The end is reached when the page holds fewer items than the server's page
                    // size. For example, 7 items with a page size of 20 means no more pages.
                    imageSearchEndReached = (response.data.meta.count < response.data.meta.records_per_page)
                    searching = false;
                    _data.value = Result.Success(RefreshAction(itemCount, positionStart, refresh))
                    return@launch
                }
                else if(screenMode == CharacterListFragment.Modes.SEE_MORE_GROUP_CHARACTERS)
                {
                    if (force) {
                        _data.value = Result.Loading
                    }
                    ensureActive()

                    // Same flow as the manga branch, except the items go into groupSearchResult.
                    val response = service.getGroupCharacters(id, nextImagesSearchOffset);
                    if(force || refresh)
                    {
                        groupSearchResult.clear()
                    }
                    val result = response.data.data
                    nextImagesSearchOffset++;
                    val positionStart = groupSearchResult.size;
                    var itemCount = 0;
                    for(item in result)
                    {
                        groupSearchResult.add(item)
                        itemCount++
                    }

                    imageSearchEndReached = (response.data.meta.count < response.data.meta.records_per_page)
                    searching = false;
                    _data.value = Result.Success(RefreshAction(itemCount, positionStart, refresh))
                    return@launch
                }
                else if(screenMode == CharacterListFragment.Modes.HOME_MORE_CHARACTERS)
                {
                    if (force) {
                        _data.value = Result.Loading
                    }
                    ensureActive()

                    if (url == null)
                        throw IllegalArgumentException("Required value was null.")
                    // Drops the first character of url before joining it to the base URL. For
                    // example, "/list?_page_number=1" becomes baseUrl + "list?_page_number=1".
                    val uri = "${Constants.baseUrl}${url.substring(1)}".toUri()
                    val urlNew = uri.buildUpon().clearQuery()
                    // Keep the original query parameters, replacing only the page number
                    val queryParametersMap = mapOf(
                        QUERY_PARAM_PAGE_NUMBER to nextImagesSearchOffset.toString()
                    )
                    // Only query names already present in url are copied. The page number is
                    // replaced only when url already carries _page_number, and is not added
                    // otherwise.
                    uri.queryParameterNames.forEach { query ->
                        val value = queryParametersMap[query] ?: uri.getQueryParameter(query)
                        urlNew.appendQueryParameter(query, value)
                    }
                    val request = GET(url = urlNew.build().toString())

                    // The request and parsing run on Dispatchers.IO; the list and paging state are
                    // updated back on the main thread.
                    val meta = withContext(Dispatchers.IO) {
                        // Runs the call on the shared OkHttp client, suspending until the response
                        // arrives.
                        val response = client.newCall(request).await()
                        // Parses the raw body with Gson into a SocialContainer of characters,
                        // because this request bypasses the typed service.
                        val result = gson.fromJson<SocialContainer<List<Character>>>(response.body!!.string());
                        result.data
                    }
                    val finalResult = meta.data;
                    // This branch clears the list when the first page is requested or on refresh,
                    // not when force is set.
                    if (offset == 1 || refresh) {
                        searchResult.clear()
                    }

                    nextImagesSearchOffset++;
                    val positionStart = searchResult.size;
                    var itemCount = 0;
                    for(item in finalResult)
                    {
                        searchResult.add(item)
                        itemCount++
                    }

                    imageSearchEndReached = (meta.meta.count < meta.meta.records_per_page)
                    searching = false;
                    _data.value = Result.Success(RefreshAction(itemCount, positionStart, refresh))

                    return@launch
                }
                else
                {
                    // A mode with no branch produces null, so nothing is loaded or emitted.
                    null
                }


                if(result != null)
                {
                    if(force || refresh)
                    {
                        searchResult.clear()
                    }
                    // Shared path for the four branches that return a container.
                    val finalResult = result.data
                    nextImagesSearchOffset++;
                    // Example: with 50 items already loaded and a 25-item page arriving, the
                    // RefreshAction carries itemCount 25 and positionStart 50, so the adapter can
                    // insert just that range.
                    val positionStart = searchResult.size;
                    var itemCount = 0;
                    for(item in finalResult)
                    {
                        searchResult.add(item)
                        itemCount++
                    }

                    // Compares against the fixed page size of 25 used in the filters above. For
                    // example, 18 items means this was the last page.
                    imageSearchEndReached = (result.data.size < 25)
                    searching = false;
                    _data.value = Result.Success(RefreshAction(itemCount, positionStart, refresh))
                    return@launch;
                }
            } catch (e: Exception) {
                if (e is CancellationException) {
                    // Cancellation is rethrown, not reported as an error
                    throw e
                }
                logcat(LogPriority.ERROR) { e.asLog() }
                // postValue is used here, while the success paths set value directly from the
                // coroutine.
                _data.postValue(Result.Error(e))
            }
        }
    }


    /**
     * Unfavorites the character and removes it from the loaded list.
     */
    fun removeCharacter(characterId : Long) {
        // The server call runs first. searchResult is changed only if that call returns without
        // throwing, and any exception is emitted as an error event.
        viewModelScope.launch{
            try {
                _removeCharacterAction.value = Event(Result.Loading)
                service.unFavoriteCharacter(characterId);
                // Linear search for the first loaded item with this character_id. The position
                // found is what the UI is told to remove.
                var index = -1;
                var i = 0;
                for(item in searchResult)
                {
                    if(item.character_id == characterId)
                    {
                        index = i;
                        break;
                    }
                    i++;
                }

                // Removing by position keeps the emitted index equal to the adapter position that
                // disappeared.
                searchResult.removeAt(index);
                _removeCharacterAction.value = Event(Result.Success(index));
            }
            catch (e : Exception)
            {
                _removeCharacterAction.value = Event(Result.Error(e))
            }

        }
    }

    /**
     * Gives the character the order number, taking it away from the
     * character that held it before. Emits the pair of changed positions.
     */
    fun changeCharacterOrder(character: Character, orderNumber : Int) {
        // The order change is sent to the server first, and the local list is then updated to
        // match.
        viewModelScope.launch {
            try {
                _changeCharacterOrderAction.value = Event(Result.Loading)
                service.changeCharacterOrder(character.character_id, orderNumber);


                // Finds the character that currently holds orderNumber. It stays -1 when no loaded
                // character holds it.
                var index = -1;
                var i = 0;
                for(item in searchResult)
                {
                    if(item.character_order != null && item.character_order == orderNumber)
                    {
                        index = i;
                        break;
                    }
                    i++;
                }

                if(index != -1)
                    // The previous holder loses its order, so only one loaded character keeps
                    // orderNumber.
                    searchResult[index].character_order = null;


                // Finds the position of the character being reordered.
                var index2 = -1;
                var x = 0;
                for(item in searchResult)
                {
                    if(item.character_id == character.character_id)
                    {
                        index2 = x;
                        break;
                    }
                    x++;
                }

                searchResult[index2].character_order = orderNumber;
                // The first value of the pair is the reordered character's position. The second is
                // the previous holder's position, or -1 if there was none.
                _changeCharacterOrderAction.value = Event(Result.Success(Pair(index2, index)));
            }
            catch (e : Exception)
            {
                logcat(LogPriority.ERROR) { e.asLog() }
                _changeCharacterOrderAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Sends order number 0 through the same path. Any loaded character already holding 0 is
     * cleared to null, and this character is given 0.
     */
    fun removeCharacterOrder(character: Character)
    {
        changeCharacterOrder(character, 0)
    }


    companion object {
        /**
         * Key under which query is stored in the SavedStateHandle.
         */
        private const val CHARACTER_QUERY_KEY = "character_query"
        /**
         * Name of the page query parameter that the HOME_MORE_CHARACTERS branch replaces with the
         * next page number.
         */
        const val QUERY_PARAM_PAGE_NUMBER = "_page_number"
    }
    /**
     * Passing the fragment as the SavedStateRegistryOwner ties the handle's saved state to that
     * fragment, with no default arguments.
     */
    class ViewModelFactory(val fragment: CharacterListFragment) :
        AbstractSavedStateViewModelFactory(fragment, null) {

        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // Fails fast when mode is missing. valueOf also throws if the string names no Modes
            // constant.
            val screenMode = fragment.requireArguments().getString("mode") ?: throw IllegalStateException("mode are required")
            val mode = CharacterListFragment.Modes.valueOf(screenMode)
            // -1 stands for a missing id. Only the modes checked below reject it.
            val anime_id  = fragment.requireArguments().getLong("anime_id", -1)

            if((mode == CharacterListFragment.Modes.SEE_MORE_MAIN_SUPPORT_CHARACTERS || mode == CharacterListFragment.Modes.SEE_MORE_GROUP_CHARACTERS) && anime_id == -1L)
            {
                throw IllegalStateException("anime_id are required");
            }

            // A missing role is allowed except in SEE_MORE_MAIN_SUPPORT_CHARACTERS, and it is
            // passed on as "".
            val role = fragment.requireArguments().getString("role");

            if(mode == CharacterListFragment.Modes.SEE_MORE_MAIN_SUPPORT_CHARACTERS && role == null)
            {
                throw IllegalStateException("role are required")
            }

            val user_id  = fragment.requireArguments().getLong("user_id", -1)
            if(mode == CharacterListFragment.Modes.USER_FAV_CHARACTER && user_id == -1L)
            {
                throw IllegalStateException("user_id are required")
            }

            val url  = fragment.requireArguments().getString("url")

            // An empty url is rejected as well as a missing one, because the home branch builds
            // its request from it.
            if(mode == CharacterListFragment.Modes.HOME_MORE_CHARACTERS && (url == null || url.isEmpty()))
            {
                throw IllegalStateException("url are required in HOME_MORE_CHARACTERS screen mode")
            }


            // The SeriesEndpoint, MangaEndPoint and HTTP client all come from the same
            // RetroFactory instance for the fragment's context.
            return CharacterListViewModel(
                user_id, anime_id, role ?: "", url,
                RetroFactory.getInstance(fragment.requireContext()).createService(
                    SeriesEndpoint::class.java),
                mode,
                handle,
                    RetroFactory.getInstance(fragment.requireContext()).createService(
                    MangaEndPoint::class.java),
                    RetroFactory.getInstance(fragment.requireContext()).httpClient

            ) as T
        }
    }

    /**
     * Resolved on first use, which happens only in MOST_POPLAR_CHARACTERS mode.
     */
    val prefs: PreferenceHelper by injectLazy()
    /**
     * Resolved on first use, which happens only when a HOME_MORE_CHARACTERS response is parsed.
     */
    private val gson: Gson by injectLazy()
}
