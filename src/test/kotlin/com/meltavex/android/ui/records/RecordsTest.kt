/*
 * Checks the anime side of the records tab of the main screen. One test marks the next episode of
 * "Sky Pirates" as watched and expects user 1's row in "anime_lists" to go up by one. The other
 * moves the records pager to its manga page and expects the anime/manga toggle to follow. Both
 * tests reach the tab by setting the selected item of the bottom navigation and then waiting for
 * the content to appear.
 */
package com.meltavex.android.ui.records

import com.meltavex.android.ui.allViews
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButtonToggleGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecordsTest {

    /**
     * Collects every view of type T in the tree, using the reified type as the filter.
     */
    private inline fun <reified T : View> View.all(): List<T> = allViews().filterIsInstance<T>()

    /** The records tab lists what the user watches; the eye marks the next episode watched on the server. */
    @Test
    fun watchingTheNextEpisodeMovesTheCountOn() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_records
        val root = main.window.decorView
        // Waits for the cell to be bound before the baseline is read, so the count is taken only
        // once the list has loaded.
        waitUntil { root.all<RecordCell>().any { it.model?.data?.anime_name == "Sky Pirates" } }
        val row = { Backend.forApp.table("anime_lists").first { it["user_id"].asLong == 1L && it["anime_id"].asLong == 1L } }
        // The baseline taken before the click. If it is 3, the wait below ends at 4.
        val watched = row()["episode_number"].asInt
        root.all<RecordCell>().first { it.model?.data?.anime_name == "Sky Pirates" }.watchButton.performClick()
        // Each check first advances the main looper by 100 ms. A row with no episode_number counts
        // as 0, so a title with nothing watched yet must reach 1.
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (row()["episode_number"]?.asInt ?: 0) == watched + 1
        }
    }

    /** Swiping the records to the manga page moves the anime/manga toggle with it. */
    @Test
    fun swipingToMangaChecksTheMangaButton() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_records
        // Looked up again by tag each time, because the fragment only exists once the tab change
        // has run.
        val records = { main.supportFragmentManager.findFragmentByTag("recordFragment") as RecordContainerFragment? }
        waitUntil { records()?.view != null }
        // Page 1 is the manga page. The assertion reads the toggle straight after, with no wait,
        // so the toggle has to follow the page change at once.
        records()!!.pager.currentItem = 1
        // The toggle group is reached as the parent of the manga button.
        val toggle = records()!!.requireView().findViewById<View>(R.id.manga).parent as MaterialButtonToggleGroup
        assertEquals(listOf(R.id.manga), toggle.checkedButtonIds)
    }
}
