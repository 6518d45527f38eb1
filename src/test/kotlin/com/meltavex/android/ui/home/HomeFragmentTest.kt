/*
 * Checks the home fragment's section headers, with the fragment hosted in a bare activity. The Top
 * rated header's more-button must start the anime list, and the Schedule header's must start the
 * week schedule. Each started screen is then built from its intent and must show an expected
 * title.
 */
package com.meltavex.android.ui.home

import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.ui.anime_list.AnimeListActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.withText
import com.meltavex.android.ui.schedule.ScheduleActivity
import com.meltavex.android.widget.epoxy.HeaderCell
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /**
     * Finds the section's title view and clicks the see-more button of its parent. The cast throws
     * if the parent is not a HeaderCell, and the !! throws if no view has that text.
     */
    private fun openMore(fragment: HomeFragment, section: String) =
        (fragment.requireView().withText(section)!!.parent as HeaderCell).seeMore.performClick()

    /** The catalogue's sections show, and the more-button of a section opens its whole list. */
    @Test
    fun aSectionsMoreButtonOpensItsList() {
        signIn()
        val fragment = host(HomeFragment())
        waitUntil { "Top rated" in fragment.requireView().texts() }
        openMore(fragment, "Top rated")
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(AnimeListActivity::class.java.name, intent.component?.className)

        val list = Robolectric.buildActivity(AnimeListActivity::class.java, intent).setup().get()
        waitUntil { "Lantern Road" in list.window.decorView.texts() }
    }

    /** The schedule's header opens the week, which lists each day's airing anime. */
    @Test
    fun theScheduleOpensTheWeek() {
        signIn()
        val fragment = host(HomeFragment())
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The block returns false after each scroll, so the list keeps moving down by 100 pixels
        // until the Schedule header is bound and its text is found.
        waitUntil { "Schedule" in fragment.requireView().texts() || run { recycler.scrollBy(0, 100); false } }
        openMore(fragment, "Schedule")
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(ScheduleActivity::class.java.name, intent.component?.className)

        val week = Robolectric.buildActivity(ScheduleActivity::class.java, intent).setup().get()
        waitUntil { "السبت" in week.window.decorView.texts() && "Lantern Road" in week.window.decorView.texts() }
    }
}
