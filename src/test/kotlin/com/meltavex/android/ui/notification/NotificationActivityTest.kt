/*
 * Tests the notifications screen and pushed notifications against Backend.forApp. The first test
 * works the pager's general and reaction tabs: it opens, removes and marks notifications read
 * while checking the table rows owned by user 1. The second test connects a signed-in account's
 * socket and has the backend notify it. It then follows the system notification's content intent
 * through MainActivity to this screen. Screens and the app's socket are closed after each test.
 */
package com.meltavex.android.ui.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.view.Menu
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.meltavex.android.App
import com.meltavex.android.backend.Backend
import com.meltavex.android.backend.notifyUser
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.authintication.newAccount
import com.meltavex.android.ui.authintication.started
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.ui.message.closeScreens
import com.meltavex.android.ui.message.shown
import com.meltavex.android.ui.message.signInAs
import com.meltavex.android.ui.message.start
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.widget.BottomSheet
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {
    /**
     * The socket is closed and cleared here as well, because the second test opens one that the
     * next test must not inherit.
     */
    @After
    fun close() {
        closeScreens()
        App.socket?.close()
        App.socket = null
    }

    /**
     * Reread on every call and limited to owner 1; status throws if no row with that
     * notification_text_id is left.
     */
    private fun stored() = Backend.forApp.table("notifications").filter { it["owner_id"].asLong == 1L }
    private fun status(id: Long) = stored().first { it["notification_text_id"].asLong == id }["notification_read_status"].asString

    /**
     * The general and reactions tabs list the stand-in's notifications; opening one marks it read
     * and opens its screen; one or all can be removed, and all marked read.
     */
    @Test
    fun readsOpensAndRemovesNotifications() {
        signInAs()
        val context = RuntimeEnvironment.getApplication()
        val screen = start(NotificationActivity::class.java, Intent(context, NotificationActivity::class.java))
        val parent = screen.supportFragmentManager.fragments.filterIsInstance<NotificationFragment>().single()
        // Tabs are found by their view model's mode, not by pager position.
        fun tab(mode: NotificationMode) = parent.childFragmentManager.fragments
            .filterIsInstance<GeneralNotificationFragment>().first { it.viewModel.mode == mode }
        // Null while that tab's fragment has not been created, so waits on it keep polling;
        // otherwise it gives the ids of the tab's shown cells in order.
        fun listed(mode: NotificationMode) = parent.childFragmentManager.fragments
            .filterIsInstance<GeneralNotificationFragment>().firstOrNull { it.viewModel.mode == mode }
            ?.binding?.recycler?.shown<NotificationCell>()?.map { it.model!!.notification_text_id }

        waitUntil { listed(NotificationMode.GENERAL) == listOf(1501L, 1502L) }
        // Moving the pager to position 1 creates the reaction tab, which holds 1503 alone. Moving
        // back confirms that the general tab still shows two.
        parent.binding.pager.currentItem = 1
        waitUntil { listed(NotificationMode.REACTION) == listOf(1503L) }
        parent.binding.pager.currentItem = 0
        waitUntil { listed(NotificationMode.GENERAL)?.size == 2 }

        val general = tab(NotificationMode.GENERAL).binding.recycler
        // Opening 1501 must flip its row to read and start the profile of user 1501.
        general.shown<NotificationCell>().first { it.model?.notification_text_id == 1501L }.performClick()
        waitUntil { status(1501) == "read" }
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(PeopleProfileActivity::class.java.name, opened.component?.className)
        assertEquals(1501L, opened.getLongExtra("user_id", -1))

        // The long-press sheet holds one entry, which must remove 1502 from both the table and the
        // list.
        general.shown<NotificationCell>().first { it.model?.notification_text_id == 1502L }.performLongClick()
        (ShadowDialog.getLatestDialog() as BottomSheet).itemViews.single().performClick()
        waitUntil { stored().none { it["notification_text_id"].asLong == 1502L } && listed(NotificationMode.GENERAL) == listOf(1501L) }

        // Menu item 1 marks all notifications read. Item Menu.NONE, which is 0, removes them all
        // after an AlertDialog confirms.
        parent.onMenuItemClick(parent.binding.toolbar.menu.findItem(1))
        waitUntil { stored().all { it["notification_read_status"].asString == "read" } }

        parent.onMenuItemClick(parent.binding.toolbar.menu.findItem(Menu.NONE))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { stored().isEmpty() && listed(NotificationMode.GENERAL)?.isEmpty() == true }
    }

    /** A notification pushed over the socket shows its own text; its tap opens the notifications screen. */
    @Test
    fun aPushedNotificationShowsItsTextAndOpensTheList() {
        val token = signInAs(newAccount())
        // The account's id is read from the stored profile rather than assumed.
        val me = Injekt.get<PreferenceHelper>().profileUser().get().user_id
        App.connectSocketAndCreateIfNeeded(me, token, Injekt.get(), Injekt.get(), connectNow = true)
        // Waits for the server to list the account online before notifying it.
        waitUntil { me in Backend.forApp.socket.onlineUsers() }
        Backend.forApp.notifyUser(me, JsonObject().apply {
            addProperty("notification_action_id", 1); addProperty("notification_text", "Tenten started following you")
        })
        // The shadowed NotificationManager records what the app posts, so its text can be read
        // back.
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        waitUntil("the in-app notification") { manager.allNotifications.isNotEmpty() }
        val shown = manager.allNotifications.single()
        assertEquals("Tenten started following you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The content intent's saved intent is handed to MainActivity as the system would hand it;
        // the activity it then starts must be NotificationActivity.
        val main = start(MainActivity::class.java, shadowOf(shown.contentIntent).savedIntent)
        assertEquals(NotificationActivity::class.java.name, main.started().component?.className)
    }
}
