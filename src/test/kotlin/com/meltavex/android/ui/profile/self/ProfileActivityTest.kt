/*
 * Checks the signed-in user's own profile screen. After signInAs and a seeded row, the activity is
 * opened and the test waits for the handle, which marks the profile as loaded. The first test
 * reads the name, opens the stats sheet from the toolbar menu and follows the edit button to the
 * editor. The second test selects the statistics page and lays it out while polling until both
 * list totals appear.
 */
package com.meltavex.android.ui.profile.self

import android.view.View
import android.widget.TextView
import com.meltavex.android.R
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.meltavex.android.ui.profile.row
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import com.meltavex.android.ui.profile.signInAs
import com.meltavex.android.ui.profile.self.edit.EditProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    @Test
    fun showsTheOwnProfileItsStatsAndItsEditButtonOpensTheEditor() {
        val backend = signInAs(1)
        // One seeded follower, so the stats show "1" against a zeroed graph.
        backend.table("follows").add(row("follower_id" to 2, "following_id" to 1))
        val activity = Robolectric.buildActivity(
            ProfileActivity::class.java, ProfileActivity.newIntent(RuntimeEnvironment.getApplication())
        ).setup().get()
        // Null-safe, because the view may not exist before the layout is shown.
        waitUntil { activity.findViewById<TextView>(R.id.user_name)?.text == "@sakura" }
        assertEquals("Sakura Haruno", activity.findViewById<TextView>(R.id.name).text.toString())

        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_user_stats, 0)
        // The latest dialog may not be the stats sheet yet, so the safe cast returns null and the
        // wait continues.
        waitUntil { (ShadowDialog.getLatestDialog() as? UserStatsSheet)?.window?.decorView?.texts()?.contains("Followers") == true }
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.texts().containsAll(listOf("Followers", "1")))

        activity.findViewById<TextView>(R.id.edit_profile_button).performClick()
        // The edit button only starts the editor activity, and the test reads that intent from the
        // activity's shadow.
        assertEquals(EditProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    /** The Statistics tab counts the own lists: the episodes of a watched title, the chapters read. */
    @Test
    fun theStatisticsTabCountsTheOwnLists() {
        val backend = signInAs(1)
        // A watched entry with episode_number 12, the source of the " : 12" total.
        backend.table("anime_lists").add(row("user_id" to 1, "anime_id" to 101, "list" to "watched", "episode_number" to 12))
        val activity = Robolectric.buildActivity(
            ProfileActivity::class.java, ProfileActivity.newIntent(RuntimeEnvironment.getApplication())
        ).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.user_name)?.text == "@sakura" }
        // On the own profile the statistics are page 2.
        val pager = activity.findViewById<ViewPager>(R.id.pager).apply { currentItem = 2 }
        // 12 episodes of the watched title, and the 10 chapters of the seeded reading list. The page is laid out on a
        // phone-sized area: the test window leaves the pager no height, so its list would lay out no rows.
        waitUntil("the stats") {
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            pager.layout(0, 0, 1080, 1920)
            // Both totals must appear in the same poll.
            pager.texts().any { it.endsWith(" : 12") } && pager.texts().any { it.endsWith(" : 10") }
        }
    }
}
