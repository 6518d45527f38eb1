package com.meltavex.android.ui.anime

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.anime.characters.CharactersListCell
import com.meltavex.android.ui.anime.characters.StaffCharacterFragment
import com.meltavex.android.ui.anime.characters.more.CharacterStaffBrowseActivity
import com.meltavex.android.ui.anime.characters.more.staff.StaffMoreFragment
import com.meltavex.android.ui.anime.episodes.EpisodeFragmentV2
import com.meltavex.android.ui.anime.episodes.EpisodeSelectionSheet
import com.meltavex.android.ui.anime.episodes.EpisodeViewModelV2
import com.meltavex.android.ui.anime.info.MangaBottomSheet
import com.meltavex.android.ui.anime.info.SeriesFragment
import com.meltavex.android.ui.anime.info.SubscribeActionProvider
import com.meltavex.android.ui.anime.statics.AnimeStaticsFragment
import com.meltavex.android.ui.authintication.newAccount
import com.meltavex.android.ui.authintication.started
import com.meltavex.android.ui.authintication.tap
import com.meltavex.android.ui.character.CharacterListFragment
import com.meltavex.android.ui.message.tap
import com.google.android.material.chip.Chip
import com.meltavex.android.ui.profile.row
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.withText
import com.meltavex.android.util.result.Result
import com.meltavex.android.widget.BottomSheet
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SeriesActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun open(intent: android.content.Intent): SeriesActivity {
        val activity = Robolectric.buildActivity(SeriesActivity::class.java, intent).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.any { it is SeriesFragment && it.view != null } }
        return activity
    }

    private fun SeriesActivity.details() = supportFragmentManager.fragments.filterIsInstance<SeriesFragment>().first()

    /** Opens the title's characters tab (pager page [tab]), waits for Captain Rin and Old Gale and gives the tab's list. */
    private fun charactersTab(intent: android.content.Intent, tab: Int): RecyclerView {
        val activity = open(intent)
        activity.binding.pager.currentItem = tab
        waitUntil("the characters") { activity.window.decorView.texts().containsAll(listOf("Captain Rin", "Old Gale")) }
        return activity.supportFragmentManager.fragments.filterIsInstance<StaffCharacterFragment>().first().requireView()
            .allViews().filterIsInstance<RecyclerView>().first()
    }

    private fun rows(table: String, vararg match: Pair<String, Any>) = Backend.forApp.table(table)
        .filter { row -> match.all { (key, value) -> row[key]?.asString == value.toString() } }

    /** The anime page shows its five tabs and details; a rating, a list and the alert bell reach the stand-in. */
    @Test
    fun animePageTakesARatingAListAndAnAlert() {
        signIn()
        val activity = open(SeriesActivity.animeIntent(context, 1, "Sky Pirates"))
        val fragment = activity.details()
        waitUntil { fragment.binding.animeOverviewSection.seriesTitle.text.toString() == "Sky Pirates" }
        assertEquals(5, activity.binding.pager.adapter!!.count)

        fragment.supportViewModel.addAnimeRating(1, 8, 7, 8, 9, 8)
        waitUntil { rows("anime_ratings", "user_id" to 1, "anime_id" to 1, "series_rating" to 8).isNotEmpty() }

        val series = fragment.supportViewModel.currentAnime!!
        runBlocking { fragment.supportViewModel.markWatchingStatus(series, true) }
        assertEquals("Yes", series.anime_watching_by_user)
        assertEquals(1, rows("anime_lists", "user_id" to 1, "anime_id" to 1, "list" to "watching").size)

        // The seeded user follows this title: the bell takes the alert off, then puts it back.
        assertEquals("Yes", series.subscribed_to_anime)
        runBlocking { SubscribeActionProvider(activity).toggleSubscribe(series) }
        assertEquals("No", series.subscribed_to_anime)
        assertEquals(0, rows("subscriptions", "user_id" to 1, "topic" to "anime_1").size)
        runBlocking { SubscribeActionProvider(activity).toggleSubscribe(series) }
        assertEquals("Yes", series.subscribed_to_anime)
        assertEquals(1, rows("subscriptions", "user_id" to 1, "topic" to "anime_1").size)
    }

    /** The list sheet moves the title from "Watching" to "Plan to watch": the page and the stand-in name that one list. */
    @Test
    fun listSheetMovesTheTitleToAnotherList() {
        val me = signIn(newAccount()).user_id
        val fragment = open(SeriesActivity.animeIntent(context, 2, "Quiet Forest")).details()
        val section = fragment.binding.animeOverviewSection.seriesRatingSection
        waitUntil { section.trackTitle.text.toString() == fragment.getString(R.string.add_list) }
        listOf(Triple(0, "watching", R.string.currently_watching), Triple(2, "plan_to_watch", R.string.plan_to_watch)).forEach { (item, list, label) ->
            section.mylistGroup.performClick()
            (ShadowDialog.getLatestDialog() as BottomSheet).itemViews[item].performClick()
            waitUntil("the title in $list only, on the page and the stand-in") {
                rows("anime_lists", "user_id" to me, "anime_id" to 2).map { it["list"].asString } == listOf(list) &&
                    section.trackTitle.text.toString() == fragment.getString(label)
            }
        }
    }

    /** The rating section's list button opens the five lists; its rating buttons open the four-part rating. */
    @Test
    fun listAndRatingButtonsOpenTheirChoices() {
        signIn()
        val fragment = open(SeriesActivity.animeIntent(context, 1, "Sky Pirates")).details()
        waitUntil { fragment.binding.animeOverviewSection.seriesTitle.text.toString() == "Sky Pirates" }
        assertFalse(fragment.binding.errorView.isShown)
        val rating = fragment.binding.animeOverviewSection.seriesRatingSection
        assertEquals(context.getString(R.string.rate_this), rating.rateThis.text.toString())

        assertTrue(rating.mylistGroup.height > 0)
        rating.mylistGroup.performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        waitUntil { sheet.texts().containsAll(listOf("Watching", "Watched", "Plan to watch", "On hold", "Dropped")) }
        listOf(rating.yourRatingGroup, rating.rateThis).forEach { button ->
            assertTrue(button.height > 0)
            button.performClick()
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            assertTrue(dialog.isShowing && dialog.getCustomView().findViewById<View>(R.id.story_rating) != null)
            dialog.dismiss()
        }
    }

    /** The four-part rating rates out of 10: touches at 8, 7, 9 and 6 tenths of the bars store their average, 7. */
    @Test
    fun ratingDialogStoresTheAverageOutOfTen() {
        signIn()
        val fragment = open(SeriesActivity.animeIntent(context, 2, "Quiet Forest")).details()
        waitUntil { fragment.binding.animeOverviewSection.seriesTitle.text.toString() == "Quiet Forest" }
        fragment.binding.animeOverviewSection.seriesRatingSection.rateThis.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        waitUntil("the dialog laid out") { dialog.getCustomView().width > 0 }
        mapOf(R.id.story_rating to 0.8f, R.id.charachater_rating to 0.7f, R.id.graphic_rating to 0.9f, R.id.sound_rating to 0.6f).forEach { (id, at) ->
            val bar = dialog.getCustomView().findViewById<View>(id)
            val x = bar.paddingLeft + at * (bar.width - bar.paddingLeft - bar.paddingRight)
            val time = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { bar.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, bar.height / 2f, 0)) }
        }
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { rows("anime_ratings", "user_id" to 1, "anime_id" to 2).isNotEmpty() }
        assertEquals(7, rows("anime_ratings", "user_id" to 1, "anime_id" to 2).single()["series_rating"].asInt)
    }

    /** The manga page has four tabs; its list sheet puts it in Reading at the chapter and volume picked; rating it, then taking the rating back. */
    @Test
    fun mangaPageTakesAListAndARating() {
        signIn()
        Backend.forApp.table("manga_lists").removeIf { it["user_id"].asLong == 1L && it["manga_id"].asLong == 1L }
        val activity = open(SeriesActivity.mangaIntent(context, 1, "Ink and Iron"))
        val fragment = activity.details()
        waitUntil { fragment.binding.animeOverviewSection.seriesTitle.text.toString() == "Ink and Iron" }
        assertEquals(4, activity.binding.pager.adapter!!.count)

        fragment.binding.animeOverviewSection.seriesRatingSection.mylistGroup.tap()
        val sheet = (ShadowDialog.getLatestDialog() as MangaBottomSheet).binding
        (sheet.statusChips.getChildAt(1) as Chip).tap() // Reading
        // A tap on the row's "/ total" opens its picker; the wheel is turned to the value.
        listOf(sheet.chapterLimit to 12, sheet.volumeLimit to 2).forEach { (row, value) ->
            row.tap()
            val picker = ShadowDialog.getLatestDialog() as AlertDialog
            picker.window!!.decorView.allViews().filterIsInstance<NumberPicker>().single().value = value
            picker.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        }
        sheet.applyBtn2.tap()
        waitUntil { rows("manga_lists", "user_id" to 1, "manga_id" to 1, "list" to "Reading", "chapters" to 12, "volumes" to 2).isNotEmpty() }
        fragment.viewModel.itemRating(7)
        waitUntil { rows("manga_ratings", "user_id" to 1, "manga_id" to 1, "manga_rating" to 7).isNotEmpty() }
        fragment.viewModel.itemRating(0)
        waitUntil { rows("manga_ratings", "user_id" to 1, "manga_id" to 1).isEmpty() }
    }

    /** The manga page shows its seeded rating, its raters' count and the recommendation made for it. */
    @Test
    fun mangaPageShowsItsRatingAndRecommendations() {
        signIn()
        val fragment = open(SeriesActivity.mangaIntent(context, 1, "Ink and Iron")).details()
        val rating = fragment.binding.animeOverviewSection.seriesRatingSection
        waitUntil("the rating") { rating.asRating.text.toString() == "7.9" && rating.numAsRatings.text.toString() == "0" }
        waitUntil("the recommendation") { "Paper Moon" in fragment.binding.mangaRecommendationSection.root.texts() }
    }

    /** The manga page shows its summary, dates and authors; its related manga and its anime adaptation open their pages. */
    @Test
    fun mangaPageOpensItsRelatedMangaAndAdaptation() {
        signIn()
        val activity = open(SeriesActivity.mangaIntent(context, 1, "Ink and Iron"))
        val fragment = activity.details()
        waitUntil("the details") {
            fragment.binding.extraInfo.root.texts().containsAll(listOf("A smith forges the blades that sky pirates carry.", "2019-02-14", "Jun Kurogane"))
        }
        // Ink and Iron has no end date: no caption stands over nothing.
        assertFalse(context.getString(R.string.event_end_date) in fragment.binding.extraInfo.root.texts())
        mapOf(fragment.binding.seriesRelatedSection.seriesRelated to ("MANGA" to 2L),
            fragment.binding.seriesSuggestionsSection.seriesSuggestions to ("ANIME" to 1L)).forEach { (list, page) ->
            list.tap(0)
            val opened = activity.started()
            assertEquals(page, opened.getStringExtra("mode") to opened.getLongExtra("anime_id", -1))
        }
    }

    /** The anime page shows the stand-in's dates, duration, source, titles, studios and content ratings; its related heading opens the manga it adapts. */
    @Test
    fun animePageShowsItsDetailsAndOpensItsManga() {
        signIn()
        val activity = open(SeriesActivity.animeIntent(context, 1, "Sky Pirates"))
        val fragment = activity.details()
        waitUntil("the details") {
            fragment.binding.extraInfo.root.texts().containsAll(listOf("Pirates of the Sky", "2021-04-03", "2021-06-26", "24 min per ep", "Manga", "Kumo Works"))
        }
        assertEquals("PG-13", fragment.binding.animeOverviewSection.seriesAgeRating.text.toString())
        assertTrue("Violence: Mild" in fragment.binding.sectionContentRating.root.texts())
        fragment.binding.seriesRelatedSection.relatedHeader.tap()
        val manga = shadowOf(activity).nextStartedActivity
        assertEquals("MANGA" to 1L, manga.getStringExtra("mode") to manga.getLongExtra("anime_id", -1))
    }

    /** "Where to watch" lists the title's two services; a touch on one opens its streaming URL. */
    @Test
    fun whereToWatchOpensAService() {
        signIn()
        val activity = open(SeriesActivity.animeIntent(context, 1, "Sky Pirates"))
        val list = activity.details().binding.sectionStreamingService.streamingList
        waitUntil("the services") { list.isShown && list.texts().containsAll(listOf("Cloud Harbor", "Gale TV")) }
        list.tap(1)
        val opened = activity.started()
        assertEquals(android.content.Intent.ACTION_VIEW to "https://gale-tv.example/series/sky-pirates", opened.action to opened.dataString)
    }

    /** The episodes tab lists the episodes; the eye marks one watched on the stand-in. */
    @Test
    fun episodesTabMarksAnEpisodeWatched() {
        signIn()
        val activity = open(SeriesActivity.animeIntent(context, 1, "Sky Pirates"))
        activity.binding.pager.currentItem = 1
        val root = activity.window.decorView
        waitUntil { "Into the Clouds" in root.texts() }
        generateSequence(root.withText("Into the Clouds")) { it.parent as? View }
            .firstNotNullOf { it.findViewById<View>(R.id.episodeWatchedIndicator) }.performClick()
        waitUntil { rows("watch_history", "user_id" to 1, "episode_id" to 1).isNotEmpty() }
    }

    /** Two episodes picked in the selection sheet are marked watched together; marking all unwatched clears them. */
    @Test
    fun pickedEpisodesAreMarkedWatchedAndAllCleared() {
        signIn()
        val activity = open(SeriesActivity.animeIntent(context, 1, "Sky Pirates"))
        activity.binding.pager.currentItem = 1
        waitUntil { activity.window.decorView.texts().containsAll(listOf("Into the Clouds", "Storm Front")) }
        val episodes = activity.supportFragmentManager.fragments.filterIsInstance<EpisodeFragmentV2>().first()
        episodes.onOptionsItemSelected(RoboMenuItem(R.id.action_mark_selected_episodes_as_watched))
        val sheet = ShadowDialog.getLatestDialog() as EpisodeSelectionSheet
        sheet.unwatchedEpisodes.forEachIndexed { index, episode -> sheet.addToSelectedEpisodes(episode, index) }
        sheet.binding.next.performClick()
        waitUntil { rows("watch_history", "user_id" to 1, "episode_id" to 1).size + rows("watch_history", "user_id" to 1, "episode_id" to 2).size == 2 }

        // The page opened again reads both from the stand-in.
        val again = open(SeriesActivity.animeIntent(context, 1, "Sky Pirates"))
        again.binding.pager.currentItem = 1
        waitUntil { again.window.decorView.texts().containsAll(listOf("Into the Clouds", "Storm Front")) }
        val tab = again.supportFragmentManager.fragments.filterIsInstance<EpisodeFragmentV2>().first()
        val data = ViewModelProvider(tab)[EpisodeViewModelV2::class.java].data!!
        assertEquals("1,2", data.episodes_watched_all?.eps_ids)
        assertTrue(data.data.all { it.episode_watched_history == "Yes" })

        tab.onOptionsItemSelected(RoboMenuItem(R.id.action_mark_all_episode_as_unwatched))
        waitUntil { rows("watch_history", "user_id" to 1).none { it["episode_id"].asLong in setOf(1L, 2L) } }
    }

    /** Picked episodes that the stand-in refuses stay unwatched on the page, and the error is reported. */
    @Test
    fun refusedPickedEpisodesStayUnwatched() {
        signIn(newAccount())
        val activity = open(SeriesActivity.animeIntent(context, 2, "Quiet Forest"))
        activity.binding.pager.currentItem = 1
        waitUntil { activity.supportFragmentManager.fragments.any { it is EpisodeFragmentV2 && it.view != null } }
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<EpisodeFragmentV2>().first()
        val model = ViewModelProvider(tab)[EpisodeViewModelV2::class.java]
        waitUntil("the episode") { model.data?.data?.size == 1 }
        // The episode is gone from the stand-in since the list loaded, so it refuses the set.
        val episode = Backend.forApp.table("episodes").first { it["id"].asLong == 3L }
        Backend.forApp.table("episodes").remove(episode)
        try {
            tab.onOptionsItemSelected(RoboMenuItem(R.id.action_mark_selected_episodes_as_watched))
            val sheet = ShadowDialog.getLatestDialog() as EpisodeSelectionSheet
            sheet.addToSelectedEpisodes(sheet.unwatchedEpisodes.single(), 0)
            sheet.binding.next.performClick()
            waitUntil("the error") { model.watchSelectedEpisodesAction.value?.peekContent() is Result.Error }
        } finally {
            Backend.forApp.table("episodes").add(episode)
        }
        val data = model.data!!
        assertEquals("No", data.data.single().episode_watched_history)
        assertNull(data.episodes_watched_all)
    }

    /** The characters tab lists the title's main and supporting characters, its groups and its staff. */
    @Test
    fun charactersTabListsCharactersAndStaff() {
        signIn()
        val list = charactersTab(SeriesActivity.animeIntent(context, 1, "Sky Pirates"), 3)
        val root = list.rootView
        // The group and staff rows come last, below the fold.
        list.scrollToPosition(2)
        waitUntil("the group") { "Cloud Crew" in root.texts() }
        list.scrollToPosition(3)
        waitUntil("the staff") { "Ken Aoyama" in root.texts() }
    }

    /** A manga's characters tab lists its characters and their group; its "more" screen lists a role's characters. */
    @Test
    fun mangaCharactersTabListsItsCharacters() {
        signIn()
        val list = charactersTab(SeriesActivity.mangaIntent(context, 1, "Ink and Iron"), 2)
        list.scrollToPosition(2)
        waitUntil("the group") { "Cloud Crew" in list.rootView.texts() }
        val more = Robolectric.buildActivity(CharacterStaffBrowseActivity::class.java,
            CharacterStaffBrowseActivity.mangaIntent(context, 1, "Supporting", "Supporting")).setup().get()
            .supportFragmentManager.fragments.filterIsInstance<CharacterListFragment>().first()
        waitUntil("the supporting characters") { more.viewModel.searchResult.map { it.character_name } == listOf("Old Gale") }
    }

    /** A title with more than 10 main characters shows 10 and the "more" button, which opens the main characters' screen. */
    @Test
    fun aLongCharactersSectionOffersMore() {
        signIn()
        (1..11).forEach { Backend.forApp.table("characters").add(row("id" to 200 + it, "anime_id" to 101, "name" to "Courier $it", "role" to "main", "image_url" to "")) }
        val activity = open(SeriesActivity.animeIntent(context, 101, "Lantern Road"))
        activity.binding.pager.currentItem = 3
        var cell: CharactersListCell? = null
        waitUntil("the main characters") { activity.window.decorView.allViews().filterIsInstance<CharactersListCell>().firstOrNull { it.characterModel != null }?.also { cell = it } != null }
        assertEquals(10, cell!!.characterModel!!.data.size)
        assertTrue(cell!!.headerView.seeMore.isShown)
        cell!!.headerView.seeMore.performClick()
        val more = shadowOf(activity).nextStartedActivity
        assertEquals(CharacterStaffBrowseActivity::class.java.name to "Main", more.component?.className to more.getStringExtra("role"))
    }

    /** The characters tab's four "more" screens list the main characters, the supporting ones, the staff and the groups. */
    @Test
    fun moreScreensListCharactersByRoleAndStaff() {
        signIn()
        fun browse(intent: android.content.Intent) = Robolectric.buildActivity(CharacterStaffBrowseActivity::class.java, intent)
            .setup().get().supportFragmentManager.fragments
        fun characters(role: String): List<String> {
            val list = browse(CharacterStaffBrowseActivity.newIntent(context, 1, role, role)).filterIsInstance<CharacterListFragment>().first()
            waitUntil("the $role characters") { list.viewModel.searchResult.isNotEmpty() }
            return list.viewModel.searchResult.map { it.character_name }
        }
        assertEquals(listOf("Captain Rin"), characters("Main"))
        assertEquals(listOf("Old Gale"), characters("Supporting"))
        val staff = browse(android.content.Intent(context, CharacterStaffBrowseActivity::class.java)
            .putExtra("arg_title", "طاقم العمل").putExtra("show_staff", true).putExtra("anime_id", 1L))
            .filterIsInstance<StaffMoreFragment>().first()
        waitUntil("the staff") { staff.viewModel.searchResult.any { it.staff_name == "Ken Aoyama" } }
        // The groups' screen is given the title's id, as the tab sends it.
        val groups = browse(CharacterStaffBrowseActivity.newIntent(context, 1, "المجموعات", "Group")).filterIsInstance<CharacterListFragment>().first()
        waitUntil("the groups") { groups.viewModel.groupSearchResult.map { it.group_name } == listOf("Cloud Crew") }
    }

    /** The title page shows the seeded trailer, related title and recommendation. */
    @Test
    fun titlePageShowsTrailerRelatedAndRecommendations() {
        signIn()
        val fragment = open(SeriesActivity.animeIntent(context, 1, "Sky Pirates")).details()
        waitUntil { fragment.binding.animeOverviewSection.seriesTitle.text.toString() == "Sky Pirates" }
        assertEquals(View.VISIBLE, fragment.binding.seriesTrailer.root.visibility)
        waitUntil("the related title") { "Lantern Road" in fragment.binding.seriesRelatedSection.root.texts() }
        waitUntil("the recommendation") { "Quiet Forest" in fragment.binding.seriesSuggestionsSection.root.texts() }
    }

    /** Once the title is loaded, the page's spinner is gone. */
    @Test
    fun spinnerStopsOnceTheTitleIsLoaded() {
        signIn()
        val fragment = open(SeriesActivity.animeIntent(context, 1, "Sky Pirates")).details()
        waitUntil { fragment.binding.animeOverviewSection.seriesTitle.text.toString() == "Sky Pirates" }
        assertFalse(fragment.binding.progress.isShown)
    }

    /** The manga page names the manga's list in reading words: the seeded user is reading Ink and Iron. */
    @Test
    fun mangaPageNamesItsListInReadingWords() {
        signIn()
        val fragment = open(SeriesActivity.mangaIntent(context, 1, "Ink and Iron")).details()
        waitUntil("Reading") { fragment.binding.animeOverviewSection.seriesRatingSection.trackTitle.text.toString() == "Reading" }
    }

    /** The related titles are cards of a card's width: three related titles stand side by side in view. */
    @Test
    fun relatedTitlesStandSideBySide() {
        signIn()
        listOf(2, 102).forEach { Backend.forApp.table("related_anime").add(row("anime_id" to 1, "related_id" to it)) }
        val list = open(SeriesActivity.animeIntent(context, 1, "Sky Pirates")).details().binding.seriesRelatedSection.seriesRelated
        waitUntil("three cards in view") {
            (0 until list.childCount).map { list.getChildAt(it) }.count { it.width > 0 && it.right <= list.width && it.left >= 0 } == 3
        }
    }

    /** An upcoming title that no one has rated opens with its story. */
    @Test
    fun unratedTitlePageShowsItsStory() {
        signIn()
        val fragment = open(SeriesActivity.animeIntent(context, 102, "Paper Moon Club")).details()
        waitUntil("the story") { "A school club builds a moon out of paper." in fragment.requireView().texts() }
        assertFalse(fragment.binding.errorView.isShown)
    }

    /** The statistics tab draws the title's ratings and lists from the stand-in. */
    @Test
    fun statisticsTabShowsTheCharts() {
        signIn()
        val activity = open(SeriesActivity.animeIntent(context, 2, "Quiet Forest"))
        activity.binding.pager.currentItem = 2
        waitUntil { activity.supportFragmentManager.fragments.any { it is AnimeStaticsFragment && it.view != null } }
        val stats = activity.supportFragmentManager.fragments.filterIsInstance<AnimeStaticsFragment>().first()
        val chart = stats.requireView().findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.rating_chart)
        waitUntil { chart.data != null }
        assertEquals(10, chart.data!!.size)
    }
}
