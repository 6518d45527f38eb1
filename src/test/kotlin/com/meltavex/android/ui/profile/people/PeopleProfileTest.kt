/*
 * Tests another user's profile screen: following and unfollowing, refusals for yourself and for a
 * blocker, post alerts, messaging, and the recommendation, list, anime, manga and statistics tabs.
 * Each test first signs in through signInAs, which empties the social graph. It then seeds the
 * rows it needs and opens the profile with open(), which waits until the profile has loaded.
 * Assertions read both the fragment's bindings and the backend's tables. laidOut() gives the pager
 * a phone-sized layout before its texts are read, so its lists actually produce rows.
 */
package com.meltavex.android.ui.profile.people

import android.view.View
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.meltavex.android.R
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.message.ChatActivity
import com.meltavex.android.ui.profile.people.anime.PeopleListFragment
import com.meltavex.android.ui.profile.row
import com.meltavex.android.ui.profile.signInAs
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PeopleProfileTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Finds the fragment in the activity's container.
     */
    private fun open(userId: Long, name: String): PeopleProfileFragment {
        val activity = Robolectric.buildActivity(
            PeopleProfileActivity::class.java, PeopleProfileActivity.newIntent(app, userId)
        ).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container_view) as PeopleProfileFragment
        // Waits for the content and the expected name, so the clicks that follow act on a loaded
        // profile.
        waitUntil { fragment.binding.content.isVisible && fragment.binding.name.text == name }
        return fragment
    }

    @Test
    fun followsAndUnfollowsAnotherUser() {
        val backend = signInAs(1)
        val fragment = open(2, "Naruto Uzumaki")

        fragment.binding.follow.performClick()
        waitUntil { fragment.binding.following.isVisible }
        // The count reads "1" because signInAs set every count to zero before the follow.
        assertEquals("1", fragment.binding.followersCount.text.toString())
        assertEquals(1L, backend.table("follows").single()["follower_id"].asLong)

        // Unfollowing goes through a confirmation dialog; without its positive button nothing
        // changes.
        fragment.binding.following.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { fragment.binding.follow.isVisible }
        assertTrue(backend.table("follows").isEmpty())
    }

    @Test
    fun followingYourselfOrAnAccountThatBlocksYouIsRefused() {
        val backend = signInAs(1)
        open(1, "Sakura Haruno").binding.follow.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "You can't follow yourself." }

        // User 3 blocks user 1. The row is added after signInAs cleared the blocks table.
        backend.table("blocks").add(row("user_id" to 3, "blocked_user_id" to 1, "blocked_at" to "2026-01-01 10:00:00"))
        val blocker = open(3, "Hinata Hyuga")
        // A blocked viewer sees the not-allowed panel instead of the pager, yet the follow button
        // can still be pressed.
        assertTrue(blocker.binding.profileNotAllowed.isVisible)
        assertFalse(blocker.binding.pager.isVisible)
        blocker.binding.follow.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "You can't follow this account." }
        assertTrue(backend.table("follows").isEmpty())
    }

    @Test
    fun turnsOnPostAlertsOfAFollowedUserAndMessagesThem() {
        val backend = signInAs(1)
        // Seeds an existing follow, since alerts are switched on here for a user already followed.
        backend.table("follows").add(row("follower_id" to 1, "following_id" to 2))
        val fragment = open(2, "Naruto Uzumaki")

        fragment.binding.notification.performClick()
        waitUntil { fragment.binding.notification.text.toString() == app.getString(R.string.people_profile_post_alerts_on) }
        // The subscription topic is built from the followed user's id.
        assertTrue(backend.table("subscriptions").any { it["user_id"].asLong == 1L && it["topic"].asString == "user_2_posts" })

        fragment.binding.message.performClick()
        // The chat may start after the conversation is created, so the test waits with peek and
        // only then takes the intent.
        waitUntil { shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null }
        val chat = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        val conversation = backend.table("conversations").single { it["user_one"].asLong == 1L && it["user_two"].asLong == 2L }
        // The -1 default makes a missing extra fail instead of matching.
        assertEquals(conversation["conversation_id"].asLong, chat.getLongExtra("conversation_id", -1))
    }

    /** Another user's recommendations and custom lists tabs show theirs, their private lists left out. */
    @Test
    fun showsAnotherUsersRecommendationsAndCustomLists() {
        signInAs(1)
        val fragment = open(1201, "Kakashi Hatake")
        val root = fragment.requireActivity().window.decorView
        // Tab 5 holds recommendations and tab 6 the custom lists; each tab's content loads on its
        // own, hence a wait after each select.
        fragment.binding.tabs.getTabAt(5)!!.select()
        waitUntil("the recommendation") { "More adventure." in root.texts() }
        fragment.binding.tabs.getTabAt(6)!!.select()
        waitUntil("the public list") { "Moderator picks" in root.texts() }
        // The user's private lists must not appear.
        assertFalse("Drafts" in root.texts() || "Cloud adventures" in root.texts())
    }

    /**
     * The anime tab lists the user's favourites and lists with each title's status and rating, a title not aired yet
     * among them; a title in them opens its page.
     */
    @Test
    fun animeTabListsTheUsersTitles() {
        // Signs in as user 2 and adds an entry to user 1's lists, so a profile other than the
        // signed-in one is being viewed.
        signInAs(2).table("anime_lists").add(row("user_id" to 1, "anime_id" to 102, "list" to "watching"))
        val fragment = open(1, "Sakura Haruno")
        fragment.binding.pager.currentItem = 1
        var list: PeopleListFragment? = null
        // The pager can keep several PeopleListFragment instances, so only the resumed one counts.
        // It also needs a real height, or it lays out no rows. The match is kept in list.
        waitUntil { fragment.childFragmentManager.fragments.filterIsInstance<PeopleListFragment>().firstOrNull { it.isResumed }
            ?.takeIf { it.binding.recycler.height > 0 && it.binding.recycler.texts().containsAll(listOf("Sky Pirates", "Paper Moon Club")) }?.also { list = it } != null }
        // The expected status and rating texts.
        assertTrue(list!!.binding.recycler.texts().containsAll(listOf("مكتمل", "8.1", "لم يتم بثه بعد")))
        val title = list!!.binding.recycler.withText("Sky Pirates")!!
        // Climbs from the title's text view through its parents to the first one that has a click
        // listener.
        generateSequence(title) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val page = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(SeriesActivity::class.java.name, page.component?.className)
        // The page is opened for anime id 1.
        assertEquals(1L, page.getLongExtra("anime_id", -1))
    }

    /** Another user's manga tab shows their lists, and the Statistics tab the chapters they read. */
    @Test
    fun showsAnotherUsersMangaListsAndStats() {
        signInAs(2)
        val fragment = open(1, "Sakura Haruno")
        val pager = fragment.binding.pager
        pager.currentItem = 2
        // The pager is laid out again on each poll, so rows bound after the data arrives are
        // measured too.
        waitUntil("the manga lists") { pager.laidOut().texts().containsAll(listOf("Ink and Iron", "Paper Moon")) }
        pager.currentItem = 3
        waitUntil("the stats") { pager.laidOut().texts().any { it.endsWith(" : 10") } }
    }

    /** The pager laid out on a phone-sized area: the test window is small, so its lists would lay out too few rows. */
    private fun View.laidOut(): View = apply {
        // Both sizes are EXACTLY, and the call to measure must come before layout, which puts the
        // pager at the origin.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }
}
