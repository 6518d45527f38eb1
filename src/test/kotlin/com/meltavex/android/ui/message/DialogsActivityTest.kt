/*
 * Checks the conversation list against Backend.forApp. The list must show user 1's conversations
 * and clear the message badge once it is shown. A tapped conversation must hand its ids to
 * ChatActivity, and a long press must delete a conversation and its messages on the server.
 */
package com.meltavex.android.ui.message

import android.content.Intent
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.widget.BottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
class DialogsActivityTest {
    /**
     * Ends the screens that start opened, so the list does not outlive the test.
     */
    @After
    fun close() = closeScreens()


    /** The list shows the signed-in user's conversations from the stand-in; a tap opens the chat, a long press deletes one. */
    @Test
    fun listsOpensAndDeletesConversations() {
        signInAs()
        val prefs = Injekt.get<PreferenceHelper>()
        // Set beforehand, so the false read below shows that opening the list clears the badge.
        prefs.messageBadge().set(true)
        val context = RuntimeEnvironment.getApplication()
        val screen = start(DialogsActivity::class.java, Intent(context, DialogsActivity::class.java))
        waitUntil { screen.window.decorView.texts().containsAll(listOf("Hinata Hyuga", "Great!", "Tenten")) }
        assertFalse(prefs.messageBadge().get())

        val cells = screen.window.decorView.shown<DialogCell>()
        cells.first { "Hinata Hyuga" in it.texts() }.performClick()
        // Robolectric records the intent rather than starting it; both extras must be 1501 for
        // this conversation.
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(1501L, chat.getLongExtra("conversation_id", -1))
        assertEquals(1501L, chat.getLongExtra("recipient_id", -1))

        // The long-press sheet holds a single entry. The conversation row and every message of
        // conversation 1503 must then leave the server.
        cells.first { "Tenten" in it.texts() }.performLongClick()
        (ShadowDialog.getLatestDialog() as BottomSheet).itemViews.single().performClick()
        waitUntil { "Tenten" !in screen.window.decorView.texts() }
        assertTrue(Backend.forApp.table("conversations").none { it["conversation_id"].asLong == 1503L })
        assertTrue(Backend.forApp.table("messages").none { it["conversation_id"].asLong == 1503L })
    }
}
