/*
 * Robolectric test that NotificationSettingsActivity lists the notification rows loaded from
 * Backend.forApp and writes a switched row back to the notification_settings and users tables.
 * Rows are found by their visible text, so changing a label breaks the test. The After hook closes
 * the screens the test opened.
 */
package com.meltavex.android.ui.setting

import android.content.Intent
import android.view.View
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.message.closeScreens
import com.meltavex.android.ui.message.signInAs
import com.meltavex.android.ui.message.start
import com.meltavex.android.ui.message.tap
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsActivityTest {
    @After
    fun close() = closeScreens()

    /** The settings come from the stand-in; switching one row, and the news row, is saved there. */
    @Test
    fun readsAndUpdatesTheSettings() {
        signInAs()
        val context = RuntimeEnvironment.getApplication()
        val screen = start(NotificationSettingsActivity::class.java, Intent(context, NotificationSettingsActivity::class.java))
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<NotificationSettingsFragment>().single()
        val list = fragment.binding.recycler
        // Searches only the laid-out children of the recycler, so a row scrolled off screen gives
        // null.
        fun row(text: String): View? = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in it.texts() }
        waitUntil { row("New followers") != null && row("Reactions to your posts") != null }

        row("New followers")!!.tap()
        waitUntil {
            // Matches the row of user 1 for action 1 with push turned off. The test therefore
            // relies on "New followers" being action 1.
            Backend.forApp.table("notification_settings").any {
                it["user_id"].asLong == 1L && it["notification_action_id"].asLong == 1L && it["receive_notification_in_push"].asString == "No"
            }
        }

        val user = Backend.forApp.table("users").first { it["user_id"].asLong == 1L }
        val news = user["user_news_notification"].asString
        // The users row read here is the same object the backend changes, as the wait below shows.
        // The finally block puts the old value back so later tests do not see the flipped one.
        try {
            list.getChildAt(fragment.newsNotificationRow).tap()
            waitUntil { user["user_news_notification"].asString != news }
        } finally {
            user.addProperty("user_news_notification", news)
        }
    }
}
