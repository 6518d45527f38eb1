/*
 * Loads the user's manga records from three server lists (reading, on-hold, plan-to-read), turns
 * them into one flat list of header rows and item rows for display, and keeps that list current
 * when a record's progress is updated. getReadList starts processManga, which fetches the lists in
 * that order, appends each non-empty one to _uiSections and remembers it as a ReadListSection,
 * then publishes the result through data. readChapter sends an update through mangaService and
 * removes the record from its old section. It re-inserts the record into the section the server
 * reports, rebuilds the flat list in the same section order, and publishes the previous and new
 * lists through watchEpisodeAction. processManga only appends, so clearRecords has to run before a
 * reload or rows repeat.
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
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.MangaRecordItem
import com.meltavex.android.model.MangaRecordsResponse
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
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.OkHttpClient
import okhttp3.Request
import uy.kohesive.injekt.injectLazy

class MangaRecordViewModel(
    val httpClient: OkHttpClient,
    val mangaService: MangaEndPoint,
    private val state: SavedStateHandle
) : ViewModel() {
    /**
     * Holds the coroutine started by getReadList, so that a later call can cancel a load that is
     * still running.
     */
    private var job: Job? = null
    /**
     * The three section fields are null when their list came back empty or was emptied by
     * removals; readChapter rebuilds the flat list from them alone.
     */
    private var mangaOnholdSection: ReadListSection? = null
    private var mangaPlanToReadSection: ReadListSection? = null
    private var mangaReadingSection: ReadListSection? = null
    var requestHasBeenSend = false

    private val json: Json by injectLazy()

    /**
     * Filled by processManga or replaced wholesale by updateList; uiSections exposes this same
     * object, not a copy.
     */
    private val _uiSections: MutableList<RecordSectionUi> = mutableListOf()
    val uiSections: List<RecordSectionUi> get() = _uiSections
    /**
     * The flat list last handed to observers; readChapter sends it as the "old" side and then
     * replaces it with the rebuilt list.
     */
    private var updatedSection: MutableList<RecordSectionUi> = mutableListOf()

    private val _data = MutableLiveData<Result<List<RecordSectionUi>>>()
    val data: LiveData<Result<List<RecordSectionUi>>> = _data

    private val _watchEpisodeAction = MutableLiveData<Event<Result<EpisodeAction>>>()
    val watchEpisodeAction: LiveData<Event<Result<EpisodeAction>>> = _watchEpisodeAction

    /**
     * Each section header gets its own fixed negative id, and the same id is reused whenever
     * readChapter recreates that header.
     */
    val watchingHeaderId = -100L
    val planToWatchHeaderId = -200L
    val onholdHeaderId = -300L

    val prefs: PreferenceHelper by injectLazy()
    /**
     * Read once from the stored profile on first use; a later change to that preference is not
     * seen by this instance.
     */
    val profileUserId: Long by lazy { prefs.profileUser().get().user_id }

    /**
     * Removes the record from the on-hold section and returns the position it had there, or -1
     * when the section is null or has no item with that manga_id. Example: section [A, B, C],
     * removing B returns 1 and leaves [A, C]. If the last item is removed, the section becomes
     * null, so the rebuilt list drops its header too.
     */
    private fun onHoldList(record: MangaRecordItem): Int {
        var index = -1
        mangaOnholdSection?.let { section ->
            index = section.data.indexOfFirst { it.id == record.manga_id }
            if (index != -1) {
                section.data.removeAt(index)
                if (section.data.size == 0) {
                    mangaOnholdSection = null
                }
            }
            return index
        } ?: return index
    }

    /**
     * Same lookup and removal as onHoldList, applied to the plan-to-read section, which becomes
     * null when emptied.
     */
    private fun planToReadList(record: MangaRecordItem): Int {
        var index = -1
        mangaPlanToReadSection?.let { section ->
            index = section.data.indexOfFirst { it.id == record.manga_id }
            if (index != -1) {
                section.data.removeAt(index)
                if (section.data.size == 0) {
                    mangaPlanToReadSection = null
                }
            }
            return index
        } ?: return index
    }

    /**
     * Same lookup and removal as onHoldList, applied to the reading section, which becomes null
     * when emptied.
     */
    private fun readingList(record: MangaRecordItem): Int {
        var index = -1
        mangaReadingSection?.let { section ->
            index = section.data.indexOfFirst { it.id == record.manga_id }
            if (index != -1) {
                section.data.removeAt(index)
                if (section.data.size == 0) {
                    mangaReadingSection = null
                }
            }
            return index
        } ?: return index
    }

    // A failing reading list is passed on; failing on-hold or plan-to-read lists are skipped.
    private suspend fun processManga() {
        val readingRequest = Request.Builder()
            .url(Constants.baseUrl + "anime-social/api/manga?list_type=Reading&_page_number=1&user_id=$profileUserId").build()
        // Runs on the IO context. Any network or decoding failure here leaves processManga before
        // the other two lists are requested.
        val readingMangaRecords = withIOContext {
            httpClient.newCall(readingRequest).await().use { response ->
                val body = response.body?.string().orEmpty()
                json.decodeFromString<MangaRecordsResponse>(body)
            }.data.data
        }

        // Tags each record with the code of the list it came from (2 reading, 3 plan to read, 4 on
        // hold); readChapter uses this code to pick the section to remove it from.
        readingMangaRecords.forEach { it.list = 2 }
        if (readingMangaRecords.isNotEmpty()) {
            val header = RecordSectionUi.HeaderItem(watchingHeaderId, "أقرأُها حاليا")
            _uiSections.add(header)

            // The section list and the flat list each get their own MangaItem wrapping the same
            // record object, so later edits to the record show up in both.
            val list = mutableListOf<RecordSectionUi.MangaItem>()
            readingMangaRecords.forEach {
                list.add(RecordSectionUi.MangaItem(it.manga_id, it))
                _uiSections.add(RecordSectionUi.MangaItem(it.manga_id, it))
            }
            mangaReadingSection = ReadListSection(header, list)
        }

        // Fetched after the reading list, so its header and items follow the reading rows in the
        // flat list.
        try {
            val onholdRequest = Request.Builder()
                .url(Constants.baseUrl + "anime-social/api/manga?list_type=On_hold&_page_number=1&user_id=$profileUserId").build()
            val mangaOnHoldRecords = withIOContext {
                httpClient.newCall(onholdRequest).await().use { response ->
                    val body = response.body?.string().orEmpty()
                    json.decodeFromString<MangaRecordsResponse>(body)
                }.data.data
            }


            mangaOnHoldRecords.forEach { it.list = 4 }
            if (mangaOnHoldRecords.isNotEmpty()) {
                val header = RecordSectionUi.HeaderItem(onholdHeaderId, "اكملها لاحقا")
                _uiSections.add(header)

                val list = mutableListOf<RecordSectionUi.MangaItem>()
                mangaOnHoldRecords.forEach {
                    list.add(RecordSectionUi.MangaItem(it.manga_id, it))
                    _uiSections.add(RecordSectionUi.MangaItem(it.manga_id, it))
                }
                mangaOnholdSection = ReadListSection(header, list)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }


        // Fetched last, so its rows end the flat list, matching the order readChapter rebuilds in.
        try {
            val planToWatchRequest = Request.Builder()
                .url(Constants.baseUrl + "anime-social/api/manga?list_type=Plan_to_read&_page_number=1&user_id=$profileUserId").build()
            val mangaPlanToReadRecords = withIOContext {
                httpClient.newCall(planToWatchRequest).await().use { response ->
                    val body = response.body?.string().orEmpty()
                    json.decodeFromString<MangaRecordsResponse>(body)
                }.data.data
            }


            mangaPlanToReadRecords.forEach { it.list = 3 }
            if (mangaPlanToReadRecords.isNotEmpty()) {
                val header = RecordSectionUi.HeaderItem(planToWatchHeaderId, "ارغب بقراءتها")
                _uiSections.add(header)

                val list = mutableListOf<RecordSectionUi.MangaItem>()
                mangaPlanToReadRecords.forEach {
                    list.add(RecordSectionUi.MangaItem(it.manga_id, it))
                    _uiSections.add(RecordSectionUi.MangaItem(it.manga_id, it))
                }
                mangaPlanToReadSection = ReadListSection(header, list)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
    }

    /**
     * Resets the flat list, the published baseline and all three sections, so that a following
     * getReadList starts from nothing.
     */
    fun clearRecords() {
        _uiSections.clear()
        updatedSection.clear()
        mangaReadingSection = null
        mangaPlanToReadSection = null
        mangaOnholdSection = null
    }

    fun getReadList() {
        // The flag lives in the SavedStateHandle, so it can still be true after the process is
        // recreated while job is null; cancel on a null job does nothing.
        if (searching) {
            searching = false
            job?.cancel()
        }
        searching = true
        job = viewModelScope.launch {
            try {
                ensureActive()
                processManga()
                // A copy, taken after loading, that becomes the baseline readChapter compares
                // against.
                updatedSection = uiSections.toMutableList()
                searching = false
                // viewModelScope runs on the main dispatcher, so value can be set directly.
                // readChapter uses postValue.
                _data.value = Result.Success(uiSections)
            } catch (e: Exception) {
                if (e is CancellationException) {
                    throw e
                } else {
                    // Non-cancellation failures, including a failed reading-list fetch, are logged
                    // and published as Error; searching is not reset on this path.
                    logcat(LogPriority.DEBUG) { e.asLog() }
                    _data.value = Result.Error(e)
                }
            }
        }
    }

    /**
     * Backed by the SavedStateHandle under the key "searching" and read as false when nothing is
     * stored.
     */
    var searching: Boolean
        get() = state["searching"] ?: false
        set(value) {
            state["searching"] = value
        }

    /**
     * The network call runs on IO; every LiveData update goes through postValue.
     */
    fun readChapter(model: MangaRecordItem, chapters: Int, volume: Int) {
        // model.list must still name the list the record currently sits in, since the removal step
        // below relies on it.
        viewModelScope.launch {
            try {
                // Observers see Loading before the network call starts.
                _watchEpisodeAction.postValue(Event(Result.Loading))
                // The request sends the record's current list code together with the new chapter
                // and volume counts; the response decides where the record ends up.
                val response = withIOContext {
                    mangaService.addToList(
                        model.manga_id,
                        model.list,
                        chapters,
                        volume
                    )
                }
                val routeData = response.data
                // Example: the record is at position 1 of the reading section and model.list is 2,
                // so readingList removes it and removeIndex is 1. An unknown list code removes
                // nothing and gives -1.
                val removeIndex = when (model.list) {
                    2 -> readingList(model)
                    3 -> planToReadList(model)
                    4 -> onHoldList(model)
                    else -> -1
                }
                // It is re-inserted into the section for the list the server reports. It goes at
                // removeIndex when the record was found and that index fits the section, otherwise
                // at the top. Any list_id other than 2, 3 or 4 leaves the record removed.
                when (routeData.list_id) {
                    2 -> {
                        model.chapters_user_read = chapters
                        model.volumes_user_read = volume
                        model.list = routeData.list_id!!
                        // When the section was null (empty or never loaded), it is recreated with
                        // its header and this record as its only item.
                        if (mangaReadingSection == null) {
                            mangaReadingSection = ReadListSection(
                                RecordSectionUi.HeaderItem(watchingHeaderId, "أقرأُها حاليا"),
                                mutableListOf(RecordSectionUi.MangaItem(routeData.manga_id, model))
                            )
                        } else {
                            // The bound is <= size because add at index size appends. Example: [A,
                            // B] with B removed at 1 becomes [A], and 1 <= 1 puts B back at the
                            // end. When the record moves between lists, its old position is reused
                            // in the new section if it fits.
                            if (removeIndex != -1 && removeIndex <= (mangaReadingSection?.data?.size ?: 0)) {
                                mangaReadingSection?.data?.add(
                                    removeIndex, RecordSectionUi.MangaItem(
                                        routeData.manga_id, model
                                    )
                                )
                            } else {
                                mangaReadingSection?.data?.add(
                                    0, RecordSectionUi.MangaItem(
                                        routeData.manga_id, model
                                    )
                                )
                            }
                        }
                    }

                    3 -> {
                        model.chapters_user_read = chapters
                        model.volumes_user_read = volume
                        model.list = routeData.list_id!!
                        if (mangaPlanToReadSection == null) {
                            mangaPlanToReadSection = ReadListSection(
                                RecordSectionUi.HeaderItem(planToWatchHeaderId, "ارغب بقراءتها"),
                                mutableListOf(RecordSectionUi.MangaItem(routeData.manga_id, model))
                            )
                        } else {
                            // Same placement rule as the reading branch, applied to the
                            // plan-to-read section.
                            if (removeIndex != -1 && removeIndex <= (mangaPlanToReadSection?.data?.size ?: 0)) {
                                mangaPlanToReadSection?.data?.add(
                                    removeIndex, RecordSectionUi.MangaItem(
                                        routeData.manga_id, model
                                    )
                                )
                            } else {
                                mangaPlanToReadSection?.data?.add(
                                    0, RecordSectionUi.MangaItem(
                                        routeData.manga_id, model
                                    )
                                )
                            }
                        }
                    }

                    4 -> {
                        model.chapters_user_read = chapters
                        model.volumes_user_read = volume
                        model.list = routeData.list_id!!
                        if (mangaOnholdSection == null) {
                            mangaOnholdSection = ReadListSection(
                                RecordSectionUi.HeaderItem(onholdHeaderId, "اكملها لاحقا"),
                                mutableListOf(RecordSectionUi.MangaItem(routeData.manga_id, model))
                            )
                        } else {
                            // Same placement rule as the reading branch, applied to the on-hold
                            // section.
                            if (removeIndex != -1 && removeIndex <= (mangaOnholdSection?.data?.size ?: 0)) {
                                mangaOnholdSection?.data?.add(
                                    removeIndex, RecordSectionUi.MangaItem(
                                        routeData.manga_id, model
                                    )
                                )
                            } else {
                                mangaOnholdSection?.data?.add(
                                    0, RecordSectionUi.MangaItem(
                                        routeData.manga_id, model
                                    )
                                )
                            }
                        }
                    }
                }
                // A copy of the last published list, taken before it is replaced, so the two sides
                // stay separate objects.
                val oldRecordSection = updatedSection.toMutableList()
                // Built in the same order as processManga: reading, then on-hold, then
                // plan-to-read. Each present section contributes its header followed by its items.
                val newRecordSection = buildList {
                    mangaReadingSection?.let { readingSection ->
                        add(readingSection.headerItem)
                        addAll(readingSection.data)
                    }
                    mangaOnholdSection?.let { onholdSection ->
                        add(onholdSection.headerItem)
                        addAll(onholdSection.data)
                    }
                    mangaPlanToReadSection?.let { planToReadSection ->
                        add(planToReadSection.headerItem)
                        addAll(planToReadSection.data)
                    }
                }
                // The rebuilt list becomes the baseline for the next readChapter call; _uiSections
                // itself is not updated here.
                updatedSection = newRecordSection.toMutableList()
                // EpisodeAction receives the previous list first and the rebuilt list second.
                _watchEpisodeAction.postValue(
                    Event(
                        Result.Success(
                            EpisodeAction(
                                oldRecordSection,
                                newRecordSection
                            )
                        )
                    )
                )
            } catch (e: Exception) {
                // A failure in the network call happens before any section is touched, so the
                // sections keep their earlier contents.
                _watchEpisodeAction.postValue(Event(Result.Error(e)))
            }
        }
    }

    /**
     * Replaces the flat list and the baseline with newList but leaves the three sections alone, so
     * the next readChapter rebuild comes from the sections, not from newList.
     */
    fun updateList(newList: List<RecordSectionUi>) {
        _uiSections.clear()
        updatedSection.clear()
        _uiSections.addAll(newList)
        updatedSection = uiSections.toMutableList()
    }

    /**
     * Creates the ViewModel with a SavedStateHandle scoped to the fragment's saved state, and
     * takes the HTTP client and MangaEndPoint service from RetroFactory.
     */
    class ViewModelFactory(val fragment: MangaRecordFragment) :
        AbstractSavedStateViewModelFactory(fragment, null) {

        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // requireContext throws if the fragment is not attached when create runs.
            val httpClient =
                RetroFactory.getInstance(fragment.requireContext()).httpClient
            val mangaService =
                RetroFactory.getInstance(fragment.requireContext()).createService(
                    MangaEndPoint::class.java
                )
            // The cast is unchecked; the factory always returns a MangaRecordViewModel, whatever
            // modelClass asks for.
            return MangaRecordViewModel(httpClient, mangaService, handle) as T
        }
    }
}
