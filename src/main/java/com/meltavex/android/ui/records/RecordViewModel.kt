/*
 * Loads a user's three anime watch lists and keeps them as one flat list for display, with a
 * header row followed by that list's items. getWatchList fetches the watching, on-hold and
 * plan-to-watch lists one after another. For each non-empty list it adds a section to uiSections
 * and to a per-list field, then publishes the flat list through data. watchEpisode posts an
 * episode to the server, moves the returned entry between the per-list sections, and rebuilds the
 * flat list in the same order. It then publishes the old and new lists together through
 * watchEpisodeAction. updatedSection holds the last flat list handed out, so each rebuild can be
 * compared against it.
 */
package com.meltavex.android.ui.records

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.Constants
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.model.WatchedList
import com.meltavex.android.model.WatchedListResponse
import com.meltavex.android.network.await
import com.meltavex.android.util.lang.withIOContext
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logcat.asLog
import logcat.logcat
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import uy.kohesive.injekt.injectLazy

class RecordViewModel(
    val httpClient: OkHttpClient,
    private val state: SavedStateHandle
) : ViewModel() {
    /**
     * The coroutine of the most recent getWatchList call, kept so that a new call can cancel a
     * load still in progress.
     */
    private var job: Job? = null
    /**
     * Resolved through Injekt on first access, not at construction.
     */
    private val json: Json by injectLazy()

    /**
     * Each section field holds one list's header and its mutable items; null means that list had
     * no items or has not been loaded. watchEpisode edits these fields and rebuilds the flat list
     * from them.
     */
    private var onholdSection: WatchListSection? = null
    private var planToWatchSection: WatchListSection? = null
    private var watchingSection: WatchListSection? = null

    /**
     * Flat list in the order watching, on hold, plan to watch, each header followed by its items.
     * getWatchList only appends to it, so clearRecords or updateList is what empties it.
     */
    val uiSections = mutableListOf<RecordSectionUi>()
    var requestHasBeenSend : Boolean = false

    // Removes the anime from its section and returns its former index, or -1 if it wasn't there
    private fun removeFromWatching(watchedList: WatchedList) :Int {
        return watchingSection?.let {
            val itemIndex = it.data.indexOfFirst { it.id == watchedList.anime_id }
            if (itemIndex!=-1){
                watchingSection?.data?.removeAt(itemIndex)
                // Dropping an emptied section removes its header from the next rebuild as well;
                // watchEpisode creates the section again if an entry later lands in that list.
                if (watchingSection?.data?.size==0) watchingSection = null
                itemIndex
            } else -1
        } ?: -1
    }

    /**
     * Same matching as removeFromWatching: only the first item whose id equals anime_id is
     * removed.
     */
    private fun removeFromPlanToWatch(watchedList: WatchedList) :Int {
        return planToWatchSection?.let {
            val itemIndex = it.data.indexOfFirst { it.id == watchedList.anime_id }
            if (itemIndex!=-1){
                planToWatchSection?.data?.removeAt(itemIndex)
                if (planToWatchSection?.data?.size==0) planToWatchSection = null
                itemIndex
            }
            else -1
        } ?: -1
    }

    private fun removeFromOnhold(watchedList: WatchedList) :Int {
        return onholdSection?.let {
            val itemIndex = it.data.indexOfFirst { it.id == watchedList.anime_id }
            if (itemIndex!=-1){
                onholdSection?.data?.removeAt(itemIndex)
                if (onholdSection?.data?.size==0) onholdSection = null
                itemIndex
            }
            else -1
        } ?: -1
    }
    /**
     * Resets the flat lists and all three sections, but leaves the value already published in data
     * unchanged.
     */
    fun clearRecords(){
        uiSections.clear()
        updatedSection.clear()
        watchingSection = null
        planToWatchSection = null
        onholdSection = null
    }

    /**
     * Kept in the SavedStateHandle under "searching", so it is restored with the handle; it reads
     * false when the key is absent.
     */
    var searching: Boolean
        get() = state.get<Boolean>("searching") ?: false
        set(value) {
            state.set("searching", value)
        }



    /**
     * Fixed, distinct ids for the three header rows, reused whenever watchEpisode creates a
     * section again.
     */
    val watchingHeaderId = -100L
    val planToWatchHeaderId = -200L
    val onholdHeaderId = -300L
    fun getWatchList() {
        // A load already marked as running is cancelled before a new one starts, so only one job
        // appends to uiSections at a time.
        if (searching) {
            searching = false
            job?.cancel()
        }
        searching = true
        job = viewModelScope.launch {
            try {
                ensureActive()
                //getting watching animes
                val reqW = Request.Builder()
                    .url("${Constants.baseUrl}anime-social/api/anime/watch-list?list=watching&_page_number=1")
                    .build()
                // Each request is awaited before the next one is built, so the three lists always
                // arrive in a fixed order.
                val watching = withIOContext {
                    httpClient.newCall(reqW)
                        .await()
                        .use {
                            // use closes the response once the body has been read; the nested
                            // data.data is the list of entries for this list.
                            json.decodeFromString<WatchedListResponse>(it.body?.string() ?: "").data.data
                        }
                }
                // An empty list adds no header, and its section field keeps its previous value.
                if (watching.isNotEmpty()){
                    val headerItem= RecordSectionUi.HeaderItem(watchingHeaderId,"اشاهدها حاليا")
                    uiSections.add(headerItem)
                    val data = mutableListOf<RecordSectionUi.AnimeItem>()
                    watching.forEach { animeItem ->
                        val item = RecordSectionUi.AnimeItem(animeItem.anime_id,animeItem)
                        data.add(item)
                        uiSections.add(item)
                    }
                    watchingSection = WatchListSection(headerItem,data)
                }
                //getting OnHold animes
                val reqO = Request.Builder()
                    .url("${Constants.baseUrl}anime-social/api/anime/watch-list?list=on_hold&_page_number=1")
                    .build()
                val onhold = withIOContext {
                    httpClient.newCall(reqO)
                        .await()
                        .use {
                            json.decodeFromString<WatchedListResponse>(it.body?.string() ?: "").data.data
                        }
                }
                if (onhold.isNotEmpty()) {
                    val headerItem= RecordSectionUi.HeaderItem(onholdHeaderId,"اكملها لاحقا")
                    uiSections.add(headerItem)
                    val data = mutableListOf<RecordSectionUi.AnimeItem>()
                    onhold.forEach { animeItem ->
                        val item = RecordSectionUi.AnimeItem(animeItem.anime_id, animeItem)
                        data.add(item)
                        uiSections.add(item)
                    }
                    onholdSection = WatchListSection(headerItem,data)
                }

                //getting plan to watch animes
                val reqP = Request.Builder()
                    .url("${Constants.baseUrl}anime-social/api/anime/watch-list?list=plan_to_watch&_page_number=1")
                    .build()
                val plantoWatch = withIOContext {
                    httpClient.newCall(reqP)
                        .await()
                        .use {
                            json.decodeFromString<WatchedListResponse>(it.body?.string() ?: "").data.data
                        }
                }
                if (plantoWatch.isNotEmpty()) {
                    val headerItem= RecordSectionUi.HeaderItem(planToWatchHeaderId,"ارغب بمشاهدتها")
                    uiSections.add(headerItem)
                    val data = mutableListOf<RecordSectionUi.AnimeItem>()
                    plantoWatch.forEach { animeItem ->
                        val item = RecordSectionUi.AnimeItem(animeItem.anime_id, animeItem)
                        data.add(item)
                        uiSections.add(item)
                    }
                    planToWatchSection = WatchListSection(headerItem,data)
                }
                // Snapshot of what is about to be published; watchEpisode uses it as the "before"
                // list.
                updatedSection = uiSections.toMutableList()
                searching = false
                // Set only after all three lists have loaded, so observers never see a partial
                // result.
                _data.value = Result.Success(uiSections)
            } catch (exception: Exception) {
                // Cancellation is rethrown rather than reported, so cancelling a load does not
                // publish an error.
                if (exception is CancellationException) throw exception
                logcat { exception.asLog() }
                _data.value = Result.Error(exception)
            }
        }
    }
    private val _data =
        MutableLiveData<Result<List<RecordSectionUi>>>()
    val data: LiveData<Result<List<RecordSectionUi>>> = _data

    /**
     * Last flat list given to observers, by getWatchList, updateList or watchEpisode.
     */
    private var updatedSection = mutableListOf<RecordSectionUi>()

    /**
     * Replaces the flat list with the caller's list and makes it the new baseline. The three
     * section fields are not changed here.
     */
    fun updateList(newList: List<RecordSectionUi>) {
        uiSections.clear()
        updatedSection.clear()
        uiSections.addAll(newList)
        updatedSection = uiSections.toMutableList()
    }
    private val _watchEpisodeAction =
        MutableLiveData<Event<Result<EpisodeAction>>>()
    val watchEpisodeAction: LiveData<Event<Result<EpisodeAction>>> = _watchEpisodeAction

    fun watchEpisode(model: WatchedList) {
        // Runs on the main thread; the network call itself goes through withIOContext. LiveData
        // is updated with postValue.
        viewModelScope.launch {
            try {
                // Loading is posted first, so observers can show progress while the request runs.
                _watchEpisodeAction.postValue(Event(Result.Loading))
                // The entry's anime, episode and current list name are sent as form fields.
                val formBody = FormBody.Builder().apply {
                    add("anime_id", model.anime_id.toString())
                    add("episode_id",model.episode_id.toString())
                    add("list",model.list)
                }.build()
                val req = Request.Builder()
                    .url("${Constants.baseUrl}anime-social/api/anime/watch-list/watch-episode")
                    .post(formBody)
                    .build()
                val watchedEpisode = withIOContext {
                    httpClient.newCall(req)
                        .await()
                        .use {
                            // The server answers with a list of entries; only its first element is
                            // used below.
                            json.decodeFromString<WatchedListResponse>(it.body?.string() ?: "").data.data
                        }
                }

                // The entry is removed from the section named by its old list before the server's
                // version is added. itemIndex keeps its old position, or -1 when it was not found.
                val itemIndex = when(model.list){
                    "animes_watching" ->{
                        removeFromWatching(model)
                    }
                    "animes_on_hold" ->{
                        removeFromOnhold(model)
                    }
                    "animes_plan_to_watch" ->{
                        removeFromPlanToWatch(model)
                    }
                    else -> -1
                }

                // With an empty response, the entry stays removed. A list name not matched below
                // also adds nothing.
                if (watchedEpisode.isNotEmpty()){
                    val item = watchedEpisode.first()
                    when(item.list){
                        "animes_watching" ->{
                            // An emptied or never-loaded section is created anew with this single
                            // entry, and itemIndex is ignored.
                            if (watchingSection==null){
                                val header = RecordSectionUi.HeaderItem(watchingHeaderId,"اشاهدها حاليا")
                                watchingSection = WatchListSection(header,mutableListOf(RecordSectionUi.AnimeItem(item.anime_id,item)))
                            }
                            else if (itemIndex!=-1 && item.list == model.list){
                                watchingSection?.data?.add(itemIndex,RecordSectionUi.AnimeItem(item.anime_id,item))
                            }else{
                                watchingSection?.data?.add(0,RecordSectionUi.AnimeItem(item.anime_id,item))
                            }
                        }
                        "animes_on_hold" ->{
                            if (onholdSection==null){
                                val header = RecordSectionUi.HeaderItem(onholdHeaderId,"اكملها لاحقا")
                                onholdSection = WatchListSection(header,mutableListOf(RecordSectionUi.AnimeItem(item.anime_id,item)))
                            }
                            else if (itemIndex!=-1 && item.list == model.list){
                                onholdSection?.data?.add(itemIndex,RecordSectionUi.AnimeItem(item.anime_id,item))
                            }else{
                                onholdSection?.data?.add(0,RecordSectionUi.AnimeItem(item.anime_id,item))
                            }
                        }
                        "animes_plan_to_watch" ->{
                            if (planToWatchSection==null){
                                val header = RecordSectionUi.HeaderItem(planToWatchHeaderId,"ارغب بمشاهدتها")
                                planToWatchSection = WatchListSection(header,mutableListOf(RecordSectionUi.AnimeItem(item.anime_id,item)))
                            }else if (itemIndex!=-1 && item.list == model.list){
                                planToWatchSection?.data?.add(itemIndex,RecordSectionUi.AnimeItem(item.anime_id,item))
                            }else{
                                planToWatchSection?.data?.add(0,RecordSectionUi.AnimeItem(item.anime_id,item))
                            }
                        }
                    }
                }


                // Copy of the previous baseline taken before it is replaced, so observers get both
                // versions.
                val updateDiffList = updatedSection.toMutableList()
                // Rebuilt in the same section order as getWatchList, skipping null sections, so
                // headers stay in a stable order.
                val newSections = buildList<RecordSectionUi> {
                    watchingSection?.let { section ->
                        add(section.headerItem)
                        addAll(section.data)
                    }
                    onholdSection?.let { section ->
                        add(section.headerItem)
                        addAll(section.data)
                    }
                    planToWatchSection?.let { section ->
                        add(section.headerItem)
                        addAll(section.data)
                    }
                }
                updatedSection = newSections.toMutableList()

                // EpisodeAction carries the old and the new flat list, letting the observer
                // compute the change between them.
                _watchEpisodeAction.postValue(Event(Result.Success(EpisodeAction(updateDiffList,newSections))))


            } catch (err : Exception){
                // Any failure, including a decoding error, is posted as an error; the sections may
                // already have been changed if the failure comes after the removal.
                _watchEpisodeAction.postValue(Event(Result.Error(err)))
            }
        }
    }



    /**
     * Built with the fragment as the saved-state owner and no default arguments; the framework
     * supplies the handle.
     */
    class ViewModelFactory(val fragment: RecordFragment) :
        AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // The HTTP client comes from RetroFactory for the fragment's context; requireContext
            // throws if the fragment is not attached. A RecordViewModel is returned whatever
            // modelClass is asked for.
            val http = RetroFactory.getInstance(fragment.requireContext()).httpClient
            return RecordViewModel(
               http,
                handle
            ) as T
        }
    }
}
