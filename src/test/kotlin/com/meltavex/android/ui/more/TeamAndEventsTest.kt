/*
 * Checks the More tab and the screens behind it against Backend.forApp. The team row must start
 * TeamActivity, and the team screen must list moderators after their group headers. The events
 * screen must toggle event_notification both on the server and in the stored profile, and an
 * event's link must start PostDetailsActivity for its post.
 */
package com.meltavex.android.ui.more

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.withText
import org.junit.Assert.assertEquals
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamAndEventsTest {

    /** The More tab's rows open their screens; the team row opens the team. */
    @Test
    fun moreRowsOpenTheirScreens() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_more
        waitUntil { main.supportFragmentManager.fragments.any { it is MoreFragment && it.view != null } }
        val more = main.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().first()
        // The list only creates views for rows within reach, so it is scrolled to teamRow before
        // the row's text is looked up.
        more.layoutManager.scrollToPosition(more.teamRow)
        // A lambda, so each call searches again after the list has bound the row.
        val row = { main.window.decorView.withText(main.getString(R.string.team_title)) }
        waitUntil { row() != null }
        (row()!!.parent as View).performClick()
        assertEquals(TeamActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun teamShowsTheModeratorsUnderTheirGroups() {
        signIn()
        val root = Robolectric.buildActivity(TeamActivity::class.java).setup().get().window.decorView
        waitUntil { "Kakashi Hatake" in root.texts() }
        val texts = root.texts()
        // texts keeps the views' order, so a header that comes before a name means the name is
        // listed under that header.
        assertTrue(texts.indexOf("الإدارة") < texts.indexOf("Tsunade Senju"))
        assertTrue(texts.indexOf("المشرفون") < texts.indexOf("Kakashi Hatake"))
    }

    @Test
    fun eventsAreListedAndTheirAlertsSwitch() {
        signIn()
        val settings = { Backend.forApp.table("users").first { it["user_id"].asLong == 1L }["user_settings"].asJsonObject }
        // The expected value is the opposite of whatever the user row holds now, so the test works
        // whatever an earlier test left there.
        val switched = if (settings()["event_notification"].asString == "Yes") "No" else "Yes"
        val activity = Robolectric.buildActivity(MeltavexEventsActivity::class.java).setup().get()
        waitUntil { "Winter watch party" in activity.window.decorView.texts() }
        // Menu item 0 is the switch for event alerts.
        shadowOf(activity).clickMenuItem(0)
        waitUntil { settings()["event_notification"].asString == switched }
        // The locally stored profile must carry the new value as well as the server row.
        waitUntil { activity.preferences.profileUser().get().user_settings?.event_notification == switched }
    }

    /** An event that tells of a post opens it from its link. */
    @Test
    fun anEventsLinkOpensItsPost() {
        signIn()
        val activity = Robolectric.buildActivity(MeltavexEventsActivity::class.java).setup().get()
        // Only a shown postLink counts, so a hidden one elsewhere in the tree is never clicked.
        val link = { activity.window.decorView.allViews().firstOrNull { it.id == R.id.postLink && it.isShown } }
        waitUntil { link() != null }
        link()!!.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PostDetailsActivity::class.java.name, next.component?.className)
        // The post's id travels as the long extra id.
        assertEquals(1L, next.getLongExtra("id", -1))
    }
}
