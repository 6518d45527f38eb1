/*
 * Checks that each period page of the contributors screen ranks its own data: the week page shows
 * one expected name and lacks another, which turns up on the all-time page after the pager moves.
 */
package com.meltavex.android.ui.contribution

import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopContributorsActivityTest {

    /** The week page counts only this week's contributions, the all-time page every one. */
    @Test
    fun eachPeriodRanksItsOwnContributions() {
        signIn()
        val activity = Robolectric.buildActivity(TopContributorsActivity::class.java).setup().get()
        // Finds a page by the mode name stored in its fragment's arguments; first and requireView
        // throw while no such fragment or view exists yet.
        fun page(mode: TopContributorMode) = activity.supportFragmentManager.fragments
            .first { it.arguments?.getString("mode") == mode.name }.requireView()
        waitUntil { "Kakashi Hatake" in page(TopContributorMode.WEEK).texts() }
        assertFalse("Tsunade Senju" in page(TopContributorMode.WEEK).texts())
        activity.binding.pager.currentItem = 3
        waitUntil { "Tsunade Senju" in page(TopContributorMode.ALL).texts() }
    }
}
