/*
 * Checks sharing a post into a direct-message chat, end to end through the views. The first test
 * opens the chat list, then a post's details, follows the share dialog into
 * ShareToMessageActivity, picks a chat and sends; it passes once the backend's messages table
 * holds the post link. The second test checks that rebinding a ShareCell to a user with no picture
 * clears the previous user's avatar. In both tests the chat list is opened and loaded before the
 * share screen. The share screen's chats come from what that list keeps, so without this step the
 * share screen would have no rows.
 */
package com.meltavex.android.ui.post.share

import com.meltavex.android.ui.allViews
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonNull
import com.meltavex.android.backend.Backend
import com.meltavex.android.backend.user
import com.meltavex.android.ui.message.DialogsActivity
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.post.feed.PostDetailsCell
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.withText
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShareToMessageTest {
    /**
     * Narrows allViews() to views of type T. The function is reified because filterIsInstance
     * needs the real type at runtime, and it is inline because reified type parameters require
     * that.
     */
    private inline fun <reified T : View> View.all(): List<T> = allViews().filterIsInstance<T>()

    /** From a post's share button: a chat is picked and gets the post's link. The chats come from the copy the chat list keeps. */
    @Test
    fun sharesAPostToAChat() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // Opening the chat list and waiting for a known name fills the copy of the chats that the
        // share screen later reads.
        val dialogs = Robolectric.buildActivity(DialogsActivity::class.java).setup().get().window.decorView
        waitUntil { "Hinata Hyuga" in dialogs.texts() }
        // Opens post 3 with a full load, so its link should end in "/post/3".
        val details = Robolectric.buildActivity(PostDetailsActivity::class.java, PostDetailsActivity.intentFullLoad(app, 3, null)).setup().get()
        waitUntil { details.window.decorView.all<PostDetailsCell>().isNotEmpty() }
        // The share control is taken from the first bound PostDetailsCell, which is why the wait
        // above is for at least one cell.
        details.window.decorView.all<PostDetailsCell>().first().shareContainer.performClick()
        (ShadowDialog.getLatestDialog().window!!.decorView.withText(app.getString(com.meltavex.android.R.string.share_by_direct_message))!!.parent as View).performClick()

        // Built from the intent the details screen actually started, so the test uses the extras
        // the app itself put there.
        val share = Robolectric.buildActivity(ShareToMessageActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        val root = share.window.decorView
        waitUntil { "Hinata Hyuga" in root.texts() }
        // Selects the chat's row through its delegate rather than a click.
        root.all<ShareToMessageFragment.ShareCell>().first { "Hinata Hyuga" in it.texts() }.callDelegate()
        // The "Send" label is only text; its parent container is searched for the first view that
        // has a click listener, and that view is clicked.
        root.withText(app.getString(com.meltavex.android.R.string.send))!!.let { (it.parent as View) }.let { cell ->
            (cell as ViewGroup).all<View>().first { it.hasOnClickListeners() }.performClick()
        }
        // Sending is asynchronous, so the test polls the backend until a message in conversation
        // 1501 ends with the post's path.
        waitUntil {
            Backend.forApp.table("messages").any { it["conversation_id"].asLong == 1501L && it["message_text"].asString.endsWith("/post/3") }
        }
    }

    /** A row bound again, as on scrolling, to a chat whose user has no picture no longer shows the last user's picture. */
    @Test
    fun aRowReboundToAUserWithoutAPictureDropsTheLastOne() {
        signIn()
        val backend = Backend.forApp
        // The picture URL sits on the backend's own base URL, so loading it can succeed inside the
        // test.
        backend.user(1501).addProperty("user_image_url", "${backend.baseUrl}vi/hinatahyuga/hqdefault.jpg")
        // An explicit JSON null, not a missing key, is the case of a user without a picture.
        backend.user(1502).add("user_image_url", JsonNull.INSTANCE)
        val app = RuntimeEnvironment.getApplication()
        val dialogs = Robolectric.buildActivity(DialogsActivity::class.java).setup().get().window.decorView
        waitUntil { "Shino Aburame" in dialogs.texts() }
        val share = Robolectric.buildActivity(ShareToMessageActivity::class.java, Intent(app, ShareToMessageActivity::class.java).putExtra("id", 3L)).setup().get()
        // A lambda, so each call looks up the row again; rows can be recreated while the list
        // binds.
        val hinata = { share.window.decorView.all<ShareToMessageFragment.ShareCell>().firstOrNull { "Hinata Hyuga" in it.texts() } }
        // Waits until the first row's picture has loaded, giving a drawable to compare against.
        waitUntil("Hinata's picture") { hinata()?.avatarImageView?.drawable != null }
        val cell = hinata()!!
        val picture = cell.avatarImageView.drawable
        val fragment = share.supportFragmentManager.fragments.filterIsInstance<ShareToMessageFragment>().single()
        // Rebinds the same cell in place, as a recycled row would be, to the other user's search
        // result.
        cell.setConversationData(fragment.viewModel.searchResult.first { it.user?.user_full_name == "Shino Aburame" }, false)
        // The drawable must differ from the earlier picture and still be present, so the row shows
        // something other than the stale image.
        assertNotSame(picture, cell.avatarImageView.drawable)
        assertNotNull(cell.avatarImageView.drawable)
    }
}
