/*
 * Loads the home screen as a list of display items by combining locally stored anime and manga
 * recommendations with a remote catalog of sections. Creating the view model starts
 * getMainSections on the IO dispatcher, which publishes Loading through state and reads both DAOs.
 * A DAO failure is logged and turns into an empty list. It then downloads the catalog JSON, keeps
 * only supported section classes, trims announcement entries, decodes the result into Section
 * objects and inserts the local recommendations after the first two remote sections. Each section
 * becomes header and body SectionUi entries in uiSections, which is posted as Success; any failure
 * outside the DAO reads posts Error instead. ViewModelFactory supplies the HTTP client from
 * RetroFactory, and the database comes from Injekt by default.
 */
package com.meltavex.android.ui.home

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.Constants
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.data.database.AnimeRecommendationDao
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.MangaRecommendationDao
import com.meltavex.android.model.database.toAnimeSections
import com.meltavex.android.model.database.toMangaSections
import com.meltavex.android.model.epoxy.AnimeLatestEpisodeSection
import com.meltavex.android.model.epoxy.AnimeSection
import com.meltavex.android.model.epoxy.AnnouncementSection
import com.meltavex.android.model.epoxy.CharacterSection
import com.meltavex.android.model.epoxy.MangaSection
import com.meltavex.android.model.epoxy.NewsSection
import com.meltavex.android.model.epoxy.ScheduleSection
import com.meltavex.android.model.epoxy.SeasonSection
import com.meltavex.android.model.epoxy.Section
import com.meltavex.android.model.epoxy.SupportedSection
import com.meltavex.android.model.epoxy.UpcomingAnimeSection
import com.meltavex.android.network.GET
import com.meltavex.android.network.await
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.Headers
import okhttp3.OkHttpClient
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

/**
 * The factory passes only the client, so db is resolved from Injekt unless a caller supplies one.
 */
class HomeViewModel(
    val client: OkHttpClient,
    val db: AppDatabase = Injekt.get(),
) : ViewModel() {

    /**
     * Both DAOs are read from db once, when the view model is constructed, and are reused on every
     * load.
     */
    val animeDao: AnimeRecommendationDao = db.animeRecommendation
    val mangaDao: MangaRecommendationDao = db.mangaRecommendation

    /**
     * Values are only ever set with postValue, because getMainSections runs off the main thread.
     */
    private var _state = MutableLiveData<Result<List<SectionUi>>>()
    val state: LiveData<Result<List<SectionUi>>> = _state

    /**
     * Resolved from Injekt on first use, which happens inside the IO coroutine when the response
     * is decoded.
     */
    val json: Json by injectLazy()

    /**
     * Filled in rendering order while the catalog is mapped, then handed to observers inside
     * Result.Success.
     */
    val uiSections: MutableList<SectionUi> = ArrayList()

    /**
     * Loading starts at construction, so observers of state see Loading, then Success or Error,
     * without calling anything themselves.
     */
    init {
        getMainSections()
    }

    /**
     * Launches one coroutine that builds the whole screen and reports its progress only through
     * _state; it returns immediately.
     */
    fun getMainSections() {
        // Dispatchers.IO is used because both the database reads and the network call block.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Loading is posted before any work, so the screen can show progress even if a
                // later step fails.
                _state.postValue(Result.Loading)

                // A null list becomes empty and null entries are dropped before conversion; any
                // exception is logged and yields an empty list, so a local database problem never
                // stops the remote catalog from loading.
                val animeRecommendation = try {
                    animeDao.getAnimeRecommendation().orEmpty().filterNotNull().toAnimeSections()
                } catch (exception: Exception) {
                    logcat(LogPriority.ERROR) { exception.asLog() }
                    emptyList()
                }

                val mangaRecommendation = try {
                    // Unlike the anime query, the result goes straight to toMangaSections, but an
                    // exception here is still logged and replaced by an empty list.
                    mangaDao.getMangaRecommendation().toMangaSections()
                } catch (exception: Exception) {
                    logcat(LogPriority.ERROR) { exception.asLog() }
                    emptyList()
                }

                // The request goes out with an empty header set, and await suspends until the
                // response arrives. The use block closes the response afterwards. A missing body
                // or a missing "data" key throws at the non-null assertions, and the outer catch
                // turns that into Error. Entries whose "#class" is not in
                // SupportedSection.viewTypes are dropped before decoding.
                GET("${Constants.baseUrl}anime-social/api/home/catalog", Headers.Builder().build())
                    .let { client.newCall(it).await() }
                    .use { response ->
                        json.decodeFromString<JsonObject>(response.body!!.string())["data"]!!
                            .jsonArray
                            .filter { it.jsonObject["#class"]?.jsonPrimitive?.content in SupportedSection.viewTypes }
                            .map {
                                // Announcement sections are rebuilt from scratch with only
                                // "#class" and a filtered "data" array, so any other fields on the
                                // original object are discarded.
                                if (it.jsonObject["#class"]?.jsonPrimitive?.content == "AnnouncementSection") {
                                    buildJsonObject {
                                        put(
                                            "#class", "AnnouncementSection"
                                        )
                                        // Each announcement section must carry a "data" array; a
                                        // missing one throws and the whole load fails.
                                        putJsonArray("data") {
                                            it.jsonObject["data"]!!.jsonArray
                                                .filter {
                                                    // Only nested items whose own "#class" is in
                                                    // announcementSectionTypes survive; an announcement
                                                    // whose items are all filtered out keeps an empty
                                                    // data array.
                                                    it.jsonObject["#class"]?.jsonPrimitive?.content in SupportedSection.announcementSectionTypes
                                                }
                                                .forEach {
                                                    // The original JSON element is added unchanged, so
                                                    // every field of an accepted announcement item is
                                                    // kept.
                                                    add(it)
                                                }
                                        }
                                    }
                                } else it
                            }
                            .toString()
                            .let {
                                // The filtered array is serialized back to text and decoded as a
                                // list of Section. A decode error here goes to the outer catch,
                                // and the result is made mutable for the insertion step.
                                json.decodeFromString<List<Section>>(it)
                                    .toMutableList()
                            }
                            .also { sectionList ->
                                // Local recommendations go after the first two remote sections
                                if (sectionList.size >= 2) {
                                    // Example: remote sections [A, B, C] with local
                                    // recommendations [r1, r2] become [A, B, r1, r2, C]. With
                                    // fewer than two remote sections, the local recommendations
                                    // are not shown at all.
                                    sectionList.addAll(
                                        2, animeRecommendation + mangaRecommendation
                                    )
                                }
                            }
                            .also { list ->
                                var id = -500L
                                // Synthetic ids count down with pre-decrement, so the first item
                                // gets -501. An anime section first in the list takes -501 for its
                                // header and -502 for its body, and the next section's header
                                // takes -503. A Section subtype not matched below adds nothing.
                                list.forEach { section ->
                                    when (section) {
                                        is AnimeLatestEpisodeSection -> {
                                            // The header only gets an action that opens more
                                            // content when the section provides a moreLink;
                                            // otherwise it gets None.
                                            val action = if (section.moreLink != null) {
                                                HeaderMoreAction.OpenAnimeLatestEpisodeSection
                                            } else HeaderMoreAction.None
                                            // The header always comes before its body, which keeps
                                            // each title directly above its content in uiSections.
                                            uiSections.add(
                                                SectionUi.HeaderItem(
                                                    --id,
                                                    section.title,
                                                    section.moreLink,
                                                    action,
                                                )
                                            )
                                            // The body consumes its own id, so every section that
                                            // has a header uses two ids from the counter.
                                            uiSections.add(
                                                SectionUi.AnimeLatestEpisodeSectionItem(
                                                    --id,
                                                    section.data,
                                                )
                                            )
                                        }

                                        is AnimeSection -> {
                                            // Same header rule as above, with OpenAnimeSection as
                                            // the action.
                                            val action = if (section.moreLink != null) {
                                                HeaderMoreAction.OpenAnimeSection
                                            } else HeaderMoreAction.None
                                            uiSections.add(
                                                SectionUi.HeaderItem(
                                                    --id,
                                                    section.title,
                                                    section.moreLink,
                                                    action
                                                )
                                            )
                                            uiSections.add(
                                                SectionUi.AnimeSectionItem(
                                                    --id,
                                                    section.data
                                                )
                                            )
                                        }

                                        is MangaSection -> {
                                            // Manga sections follow the same header-then-body
                                            // pattern with OpenMangaSection.
                                            val action = if (section.moreLink != null) {
                                                HeaderMoreAction.OpenMangaSection
                                            } else HeaderMoreAction.None
                                            uiSections.add(
                                                SectionUi.HeaderItem(
                                                    --id,
                                                    section.title,
                                                    section.moreLink,
                                                    action
                                                )
                                            )
                                            uiSections.add(
                                                SectionUi.MangaSectionItem(
                                                    --id,
                                                    section.data
                                                )
                                            )
                                        }

                                        is AnnouncementSection -> {
                                            // Announcements get no header, only a single body item
                                            // that consumes one id.
                                            uiSections.add(
                                                SectionUi.AnnouncementSectionItem(
                                                    --id,
                                                    section.data
                                                )
                                            )
                                        }

                                        is CharacterSection -> {
                                            // Character sections use OpenCharacterSection when a
                                            // moreLink exists.
                                            val action = if (section.moreLink != null) {
                                                HeaderMoreAction.OpenCharacterSection
                                            } else HeaderMoreAction.None
                                            uiSections.add(
                                                SectionUi.HeaderItem(
                                                    --id,
                                                    section.title,
                                                    section.moreLink,
                                                    action
                                                )
                                            )
                                            uiSections.add(
                                                SectionUi.CharacterSectionItem(
                                                    --id,
                                                    section.data
                                                )
                                            )
                                        }

                                        is NewsSection -> {
                                            // News headers never get a more action or link,
                                            // whatever the section contains.
                                            val action = HeaderMoreAction.None
                                            uiSections.add(
                                                SectionUi.HeaderItem(
                                                    --id,
                                                    section.title,
                                                    null,
                                                    action
                                                )
                                            )
                                            // Each news entry becomes its own item keyed by its
                                            // data.id rather than by the synthetic counter.
                                            section.data.forEach { data ->
                                                uiSections.add(SectionUi.NewsItem(data.id, data))
                                            }
                                            // A single more button follows the news entries and
                                            // takes the next synthetic id.
                                            uiSections.add(
                                                SectionUi.NewsMoreButtonItem(
                                                    --id
                                                )
                                            )
                                        }

                                        is SeasonSection -> {
                                            // Season sections get their own header action, but
                                            // their body reuses AnimeSectionItem.
                                            val action = if (section.moreLink != null) {
                                                HeaderMoreAction.OpenSeasonSection
                                            } else HeaderMoreAction.None
                                            uiSections.add(
                                                SectionUi.HeaderItem(
                                                    --id,
                                                    section.title,
                                                    section.moreLink,
                                                    action
                                                )
                                            )
                                            uiSections.add(
                                                SectionUi.AnimeSectionItem(
                                                    --id,
                                                    section.data
                                                )
                                            )
                                        }

                                        is UpcomingAnimeSection -> {
                                            // Upcoming anime sections use OpenUpcomingAnimeSection
                                            // when a moreLink exists.
                                            val action = if (section.moreLink != null) {
                                                HeaderMoreAction.OpenUpcomingAnimeSection
                                            } else HeaderMoreAction.None
                                            uiSections.add(
                                                SectionUi.HeaderItem(
                                                    --id,
                                                    section.title,
                                                    section.moreLink,
                                                    action
                                                )
                                            )
                                            uiSections.add(
                                                SectionUi.UpcomingAnimeSectionItem(
                                                    --id,
                                                    section.data
                                                )
                                            )
                                        }

                                        is ScheduleSection -> {
                                            // Unlike the other headers, the schedule header always
                                            // gets OpenScheduleSection with an empty-string link,
                                            // whether or not the section has a moreLink.
                                            val action = HeaderMoreAction.OpenScheduleSection
                                            uiSections.add(
                                                SectionUi.HeaderItem(
                                                    --id,
                                                    section.title,
                                                    "",
                                                    action
                                                )
                                            )
                                            // Each weekday list is cut to at most six entries with
                                            // take(6); shorter lists stay as they are.
                                            section.data.also { dt ->
                                                val sunday = dt.sunday.take(6)
                                                val monday = dt.monday.take(6)
                                                val tuesday = dt.tuesday.take(6)
                                                val wednesday = dt.wednesday.take(6)
                                                val thursday = dt.thursday.take(6)
                                                val friday = dt.friday.take(6)
                                                val saturday = dt.saturday.take(6)
                                                // copy replaces only the seven day lists with their
                                                // truncated versions, and every other field of the
                                                // schedule data is kept.
                                                uiSections.add(
                                                    SectionUi.ScheduleSectionItem(
                                                        --id,
                                                        dt.copy(
                                                            saturday = saturday,
                                                            sunday = sunday,
                                                            monday = monday,
                                                            tuesday = tuesday,
                                                            wednesday = wednesday,
                                                            thursday = thursday,
                                                            friday = friday,
                                                        )
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }.also {
                                // Posted once, after every section has been mapped; an exception
                                // anywhere above skips this and reaches the catch instead.
                                _state.postValue(Result.Success(uiSections))
                            }
                    }
            } catch (e: Exception) {
                // Network, parsing, non-null assertion and decode failures all end here; DAO
                // failures never do, because they were handled earlier.
                e.printStackTrace()
                // Observers receive the exception itself inside Result.Error.
                _state.postValue(Result.Error(e))
            }
        }
    }

    /**
     * Needs a fragment that is attached, because requireContext throws when it has no context.
     */
    class ViewModelFactory(fragment: Fragment) : ViewModelProvider.NewInstanceFactory() {

        /**
         * The context is captured when the factory is constructed, not when create runs.
         */
        val context: Context = fragment.requireContext()

        /**
         * create ignores modelClass and always builds a HomeViewModel, so the cast only succeeds
         * when that class is the one requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The client comes from RetroFactory for this context; the database argument is left
            // to its Injekt default.
            val client = RetroFactory.getInstance(context).httpClient
            return HomeViewModel(client) as T
        }
    }
}
