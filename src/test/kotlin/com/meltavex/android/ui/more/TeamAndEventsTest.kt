package com.meltavex.android.ui.more

import com.meltavex.android.backend.Backend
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

    @Test
    fun teamShowsTheModeratorsUnderTheirGroups() {
        signIn()
        val root = Robolectric.buildActivity(TeamActivity::class.java).setup().get().window.decorView
        waitUntil { "Kakashi Hatake" in root.texts() }
        val texts = root.texts()
        assertTrue(texts.indexOf("الإدارة") < texts.indexOf("Tsunade Senju"))
        assertTrue(texts.indexOf("المشرفون") < texts.indexOf("Kakashi Hatake"))
    }

    @Test
    fun eventsAreListedAndTheirAlertsSwitch() {
        signIn()
        val settings = { Backend.forApp.table("users").first { it["user_id"].asLong == 1L }["user_settings"].asJsonObject }
        val switched = if (settings()["event_notification"].asString == "Yes") "No" else "Yes"
        val activity = Robolectric.buildActivity(MeltavexEventsActivity::class.java).setup().get()
        waitUntil { "Winter watch party" in activity.window.decorView.texts() }
        shadowOf(activity).clickMenuItem(0)
        waitUntil { settings()["event_notification"].asString == switched }
        waitUntil { activity.preferences.profileUser().get().user_settings?.event_notification == switched }
    }
}
