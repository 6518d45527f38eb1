/*
 * Stores season data in preferences and opens the seasons screen. The stored data is three seasons
 * (current, next and one more) and a single year. The test checks the title of the current season,
 * then the next season at pager index 2, and then the archive at index 3. Tapping a season in the
 * archive starts AnimeListActivity with the season's name and year.
 */
package com.meltavex.android.ui.season

import com.google.gson.Gson
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.filter.SSeason
import com.meltavex.android.model.filter.SeasonInfo
import com.meltavex.android.ui.anime_list.AnimeListActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class SeasonsActivityTest {

    /** The seasons the start stored: the current one opens first, the next one a swipe on; the archive opens a past season. */
    @Test
    fun currentNextAndArchivedSeasons() {
        signIn()
        // Must be stored before the activity is built, because the screen reads these preferences
        // when it is set up.
        Injekt.get<PreferenceHelper>().apply {
            appSeasons = Gson().toJson(SeasonInfo(SSeason("Summer", 2026), SSeason("Fall", 2026), SSeason("Winter", 2027)))
            appYears().set(listOf(com.meltavex.android.model.filter.Year("2026")))
        }
        val activity = Robolectric.buildActivity(SeasonsActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil { "Lantern Road" in root.texts() }

        val pager = root.findViewById<androidx.viewpager.widget.ViewPager>(com.meltavex.android.R.id.pager)
        // Index 2 holds the next season.
        pager.currentItem = 2
        waitUntil { "Paper Moon Club" in root.texts() }

        pager.currentItem = 3
        // The archive page can be built lazily, so the test waits for its winter button before
        // tapping it.
        waitUntil { root.findViewById<android.view.View>(com.meltavex.android.R.id.winter) != null }
        root.findViewById<android.view.View>(com.meltavex.android.R.id.winter).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AnimeListActivity::class.java.name, intent.component?.className)
        assertEquals("Winter", intent.getStringExtra("season_name"))
        // The year is the one stored year from appYears, not the year that Winter has in
        // SeasonInfo.
        assertEquals("2026", intent.getStringExtra("year_of_season"))
    }
}
