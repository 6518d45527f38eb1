/*
 * Exercises the activity-log fragment in two settings. Hosted alone for user 1, a long press on
 * its only entry must delete the entry from the backend and from the list. As a tab of user 31's
 * profile, an entry's share button must start the post composer, which then previews the entry's
 * anime.
 */
package com.meltavex.android.ui.home

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.post.create.CreatePostActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.people.PeopleProfileFragment
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityLogTest {
    /** The log as the profile's tab shows it, for [userId]. */
    private fun open(userId: Long): AppCompatActivity {
        signIn()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val log = ActivityLogFragment().apply { arguments = bundleOf("user_feed" to false, "user_id" to userId) }
        // commitNow attaches the fragment and creates its view before open returns, so callers can
        // look for cells straight away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, log).commitNow()
        return activity
    }

    private fun cells(activity: AppCompatActivity) =
        activity.window.decorView.allViews().filterIsInstance<ActivityLogFragment.ActivityLogCell>()

    @Test
    fun listsOwnEntriesAndALongPressDeletesOne() {
        val activity = open(1)
        waitUntil { activity.window.decorView.texts().any { "Quiet Forest" in it } }
        // single() requires exactly one cell for user 1. The long press must remove the row with
        // id 3 from activity_logs, and after that the cell itself.
        cells(activity).single().performLongClick()
        waitUntil { Backend.forApp.table("activity_logs").none { it["id"].asLong == 3L } }
        waitUntil { cells(activity).isEmpty() }
    }

    /** Another user's log, a tab of their profile, shares an entry to a new post with its anime. */
    @Test
    fun sharesAnotherUsersEntryToANewPostWithItsAnime() {
        signIn()
        val activity = Robolectric.buildActivity(PeopleProfileActivity::class.java,
            PeopleProfileActivity.newIntent(RuntimeEnvironment.getApplication(), 31)).setup().get()
        val profile = activity.supportFragmentManager.findFragmentById(R.id.fragment_container_view) as PeopleProfileFragment
        // The tab at index 4 is selected only after more than four tabs exist, so getTabAt(4) is
        // not null.
        waitUntil("the profile's tabs") { profile.binding.tabs.tabCount > 4 }
        profile.binding.tabs.getTabAt(4)!!.select()
        waitUntil("the log") { cells(activity).any { cell -> cell.texts().any { "Sky Pirates" in it } } }
        cells(activity).first().addToCreatePost!!.performClick()
        // Waits with peek, which leaves the intent queued, and then consumes it with
        // nextStartedActivity.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CreatePostActivity::class.java.name, next.component?.className)
        // The composer is built from the very intent the share produced, so any extras that carry
        // the anime reach it.
        val composer = Robolectric.buildActivity(CreatePostActivity::class.java, next).setup().get()
        waitUntil { composer.binding.animePreview.visibility == View.VISIBLE && "Sky Pirates" in composer.binding.animePreview.texts() }
    }
}
