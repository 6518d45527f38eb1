package com.meltavex.android.ui.anime

import android.view.View
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.anime.info.SeriesFragment
import com.meltavex.android.ui.anime.info.SubscribeActionProvider
import com.meltavex.android.ui.anime.statics.AnimeStaticsFragment
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.withText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    /** The manga page has four tabs; putting it in a list and rating it, then taking the rating back. */
    @Test
    fun mangaPageTakesAListAndARating() {
        signIn()
        val activity = open(SeriesActivity.mangaIntent(context, 1, "Ink and Iron"))
        val fragment = activity.details()
        waitUntil { fragment.binding.animeOverviewSection.seriesTitle.text.toString() == "Ink and Iron" }
        assertEquals(4, activity.binding.pager.adapter!!.count)

        fragment.supportViewModel.mangaAddToList(2, 5, 1)
        waitUntil { rows("manga_lists", "user_id" to 1, "manga_id" to 1, "list" to "Reading", "chapters" to 5).isNotEmpty() }
        fragment.viewModel.itemRating(7)
        waitUntil { rows("manga_ratings", "user_id" to 1, "manga_id" to 1, "manga_rating" to 7).isNotEmpty() }
        fragment.viewModel.itemRating(0)
        waitUntil { rows("manga_ratings", "user_id" to 1, "manga_id" to 1).isEmpty() }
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

    /** The characters tab lists the title's main and supporting characters and its staff. */
    @Test
    fun charactersTabListsCharactersAndStaff() {
        signIn()
        val activity = open(SeriesActivity.animeIntent(context, 1, "Sky Pirates"))
        activity.binding.pager.currentItem = 3
        val root = activity.window.decorView
        waitUntil { root.texts().containsAll(listOf("Captain Rin", "Old Gale", "Ken Aoyama")) }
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
