/*
 * Drives the chat screens under Robolectric against Backend.forApp, whose tables and socket are
 * read by both the app and the assertions. Most tests sign in as user 1 and open the app's socket
 * first. They then open a chat through the conversation list or straight from
 * ChatActivity.newIntent, act on it through its views, and wait until the tables and the shown
 * cells agree. A second Socket.IO client plays the other user when that side must send. After each
 * test the screens are destroyed, the socket is closed and every table is put back to the rows
 * copied when that test's instance was created.
 */
package com.meltavex.android.ui.message

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import com.meltavex.android.App
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.MediaController
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.GifMedia
import com.meltavex.android.model.post.GifUrl
import com.meltavex.android.ui.notification.NotificationActivity
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.BottomSheetCell
import io.socket.client.IO
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    /**
     * The same backend object the app talks to; the tests read its tables directly to check what
     * the app wrote.
     */
    private val backend = Backend.forApp
    /** The stand-in's rows as this test found them: earlier tests in this JVM share the stand-in. */
    private val saved = backend.tables.mapValues { (_, rows) -> rows.map { it.deepCopy() } }

    /**
     * Screens go first, then the app's socket is closed and cleared. The wait for user 1 to drop
     * off the server's online list keeps the next test's online check from passing on this test's
     * connection; only then are the tables restored.
     */
    @After
    fun close() {
        closeScreens()
        App.socket?.close()
        App.socket = null
        waitUntil { 1L !in backend.socket.onlineUsers() }
        // Each table is emptied and refilled from its copy, and a table with no saved copy ends
        // empty. The copies are deep because the backend changes row objects in place (the send
        // test watches sent["is_deleted"] change on the very row it fetched), so a shallow copy
        // would carry this test's edits back in.
        backend.tables.forEach { (name, rows) -> rows.clear(); rows.addAll(saved[name].orEmpty()) }
    }

    /**
     * Filters afresh on every call, so a size taken before an action can be compared with one
     * taken after.
     */
    private fun messages(conversation: Long) = backend.table("messages").filter { it["conversation_id"].asLong == conversation }

    /** Signs in as user 1 and opens the app's socket. */
    private fun signInAndConnect() {
        // signInAs signs in with its default account, which this class treats as user 1
        // throughout.
        val token = signInAs()
        App.connectSocketAndCreateIfNeeded(1, token, Injekt.get(), Injekt.get(), connectNow = true)
        // Waits for both sides, the server listing user 1 online and the client reporting itself
        // connected, since either can lag the other.
        waitUntil { 1L in backend.socket.onlineUsers() && App.socket?.connected() == true }
    }

    /** Opens the chat as the app does: from the conversation list, which also keeps the conversation locally. */
    private fun openChat(name: String): ChatFragment {
        signInAndConnect()
        val context = RuntimeEnvironment.getApplication()
        val dialogs = start(DialogsActivity::class.java, Intent(context, DialogsActivity::class.java))
        waitUntil { dialogs.window.decorView.shown<DialogCell>().any { name in it.texts() } }
        dialogs.window.decorView.shown<DialogCell>().first { name in it.texts() }.performClick()
        val intent = shadowOf(dialogs).nextStartedActivity
        return start(ChatActivity::class.java, intent).supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
    }

    private fun ChatFragment.send(text: String) {
        // The input is reached by ids inside binding.input, so renaming comment_box or
        // message_send_btn breaks every send here.
        binding.input.findViewById<EditText>(R.id.comment_box).setText(text)
        binding.input.findViewById<View>(R.id.message_send_btn).performClick()
    }

    private fun ChatFragment.texts() = binding.root.texts()

    private fun ChatFragment.longPress(text: String, item: Int) {
        // Matches the message text exactly and takes the first shown match. item then picks a
        // bottom sheet entry by position, so reordering that sheet's entries changes what each
        // call does.
        binding.root.shown<ChatTextCell>().first { it.messageText.text.toString() == text }.messageText.performLongClick()
        (ShadowDialog.getLatestDialog() as BottomSheet).itemViews[item].performClick()
    }

    /**
     * An empty message is refused on the spot, as the input says; text with a quote goes to the stand-in and shows;
     * own messages are deleted, the other's reported. A phone-sized screen: the list above the input holds the whole
     * conversation.
     */
    @Test
    @Config(qualifiers = "h640dp")
    fun sendsQuotesDeletesAndReports() {
        val chat = openChat("Hinata Hyuga")
        waitUntil { chat.texts().containsAll(listOf("Are you coming to the festival?", "Great!")) }
        // Counted before the blank send, so the later before + 1 check also proves that the blank
        // text added no row.
        val before = messages(1501).size
        chat.send("   ")
        assertTrue(ShadowToast.showedToast("يرجى كتابة الرسالة"))

        // Item 2 on Great! makes it the quote of the next send, which is why the sent row must
        // carry its id 1503.
        chat.longPress("Great!", 2)
        chat.send("Hello Hinata")
        waitUntil { chat.binding.root.shown<ChatTextCell>().any { it.messageText.text.toString() == "Hello Hinata" } }
        assertEquals(before + 1, messages(1501).size)
        // sender_id 1 and quote_message_id 1503 tie the row to the signed-in user and to the
        // quoted message.
        val sent = messages(1501).single { it["message_text"].asString == "Hello Hinata" }
        assertEquals(1L, sent["sender_id"].asLong)
        assertEquals(1503L, sent["quote_message_id"].asLong)

        // Item 0 on an own message deletes it; the wait below reads the same row object, which the
        // backend updates in place.
        chat.longPress("Hello Hinata", 0)
        waitUntil { sent["is_deleted"].asInt == 1 }
        waitUntil("the deleted message shown as deleted") { "تم حذف الرسالة" in chat.texts() && "Hello Hinata" !in chat.texts() }
        // Item 1 on the other side's message reports it. The flag row keeps message_id as the
        // string 1501, and the safe call skips flag rows that have no such key.
        chat.longPress("Are you coming to the festival?", 1)
        waitUntil { backend.table("flags").any { it["message_id"]?.asString == "1501" && it["flag_for"].asString == "message" } }
    }

    /**
     * The other side's message shows in the open chat, here opened from their profile (its conversation not
     * stored yet), and shows as deleted when they delete it.
     */
    @Test
    fun showsTheOtherSidesMessageAndItsDeletion() {
        signInAndConnect()
        // Opened straight from an intent rather than from the list, so the conversation is not yet
        // stored locally, as when a chat starts from a profile.
        val intent = ChatActivity.newIntent(RuntimeEnvironment.getApplication(), 1501, 1501, "Hinata Hyuga", "", false, "hinata")
        val chat = start(ChatActivity::class.java, intent).supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        waitUntil { "Great!" in chat.texts() }
        // Hinata's app sends and deletes through the socket as the chat does (e_messagesV2, message_update).
        val other = IO.socket(backend.socket.url, IO.Options().apply {
            query = "user_id=1501&token=${backend.issueTokens(1501)["access_token"].asString}"
        }).connect()
        try {
            waitUntil { 1501L in backend.socket.onlineUsers() && other.connected() }
            val message = JSONObject().put("message_id", 9001).put("conversation_id", 1501).put("sender_id", 1501)
                .put("recipient_id", 1).put("message_text", "On my way").put("message_type", 0).put("is_deleted", 0)
                .put("created_at", "2026-01-03 10:00:00")
            // Addressed by recipient_id to user 1; the open chat must then show the text.
            other.emit("e_messagesV2", JSONObject().put("recipient_id", 1).put("message", message))
            waitUntil { "On my way" in chat.texts() }
            // The ids and the deleted flag are strings in this event, unlike the numbers in the
            // message above; the chat must then replace the text with the deleted-message text.
            other.emit("message_update", JSONObject().put("recipient_id", "1").put("message_id", "9001").put("is_deleted", "1"))
            waitUntil { "تم حذف الرسالة" in chat.texts() && "On my way" !in chat.texts() }
        } finally {
            // Closed in finally so that a failing wait never leaves user 1501 online for later
            // tests.
            other.close()
        }
    }

    /** An image, a GIF and a sticker picked in the chat are sent as such; blocking the other user hides the input. */
    @Test
    fun sendsMediaAndBlocks() {
        val chat = openChat("Hinata Hyuga")
        waitUntil { "Great!" in chat.texts() }
        // Three sends follow, one each for an image, a GIF and a sticker, so the count checked at
        // the end must grow by exactly three.
        val before = messages(1501).size

        val file = File.createTempFile("photo", ".jpg")
        // A real 64 by 48 JPEG whose width, height and file length match the values handed to the
        // PhotoEntry.
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        chat.viewModel.createImageMessage(MediaController.PhotoEntry(0, 7, 0, file.path, 0, false, false, 64, 48, file.length()))
        // The types as this test expects them are 1 for the image, 2 for the GIF and 3 for the
        // sticker, and each also needs its own cell type on screen.
        waitUntil { messages(1501).any { it["message_type"].asInt == 1 } && chat.binding.root.shown<ChatImageCell>().isNotEmpty() }

        val url = GifUrl(0, "https://media.example/abc/tenor.gif", "", listOf(100, 80))
        // The same GifUrl fills all four GifMedia slots, so whichever size the chat reads, it gets
        // this URL.
        val gif = GifItem("abc", listOf(GifMedia(url, url, url, url)))
        // Hands the chat the result a GIF picker would return, under the extra name data.
        chat.onActivityResult(112233, Activity.RESULT_OK, Intent().putExtra("data", gif))
        waitUntil { messages(1501).any { it["message_type"].asInt == 2 } && chat.binding.root.shown<ChatGifCell>().isNotEmpty() }

        // The sticker is set on photoSelectionViewModel before ChatFragmentPickSticker is asked to
        // send it.
        chat.photoSelectionViewModel.selectedStickerItem = StickerEntity(1, "Sky Pirates", 1, "https://media.example/sticker.png")
        ChatFragmentPickSticker(chat).setStickerFromPickerSticker()
        waitUntil { messages(1501).any { it["message_type"].asInt == 3 } && chat.binding.root.shown<ChatStickerCell>().isNotEmpty() }
        assertEquals(before + 3, messages(1501).size)

        // Before blocking, the can't-send bar is hidden. Afterwards the bar must show, a blocks
        // row must link user 1 to 1501, and the input must be gone.
        assertEquals(View.GONE, chat.binding.cantSendMessage.visibility)
        chat.binding.info.performClick()
        (ShadowDialog.getLatestDialog() as BottomSheet).window!!.decorView.shown<BottomSheetCell>().first().performClick()
        waitUntil { chat.binding.cantSendMessage.visibility == View.VISIBLE }
        assertTrue(backend.table("blocks").any { it["user_id"].asLong == 1L && it["blocked_user_id"].asLong == 1501L })
        assertEquals(View.GONE, chat.binding.input.visibility)
    }

    /** A message that arrives while another screen is open shows there as a banner with its sender. */
    @Test
    fun showsANewMessageAsABannerOnOtherScreens() {
        signInAndConnect()
        val context = RuntimeEnvironment.getApplication()
        val screen = start(NotificationActivity::class.java, Intent(context, NotificationActivity::class.java))
        // Pushed from the server straight to user 1 under messagesV2 and carrying the sender's
        // full name, which the banner must show next to the text.
        backend.socket.push(1, "messagesV2", JSONObject().put("message_id", 9002).put("conversation_id", 1501)
            .put("sender_id", 1501).put("recipient_id", 1).put("message_text", "Look at the sky")
            .put("message_type", 0).put("is_deleted", 0).put("created_at", "2026-01-03 11:00:00")
            .put("user_full_name", "Hinata Hyuga"))
        waitUntil { screen.window.decorView.texts().containsAll(listOf("Hinata Hyuga", "Look at the sky")) }
    }

    /** A chat with a user one has blocked shows their messages but can't be written to. */
    @Test
    fun aBlockedUsersChatTakesNoMessages() {
        // The seeded data must hold a conversation with a user whom user 1 has blocked, and its
        // input is hidden from the start.
        val chat = openChat("Shino Aburame")
        waitUntil { "Why did you block me?" in chat.texts() }
        assertEquals(View.VISIBLE, chat.binding.cantSendMessage.visibility)
        assertEquals(View.GONE, chat.binding.input.visibility)
    }
}
