package com.meltavex.android.ui.post.share

import com.meltavex.android.ui.allViews
import android.view.View
import android.view.ViewGroup
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.message.DialogsActivity
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.post.feed.PostDetailsCell
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.withText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShareToMessageTest {
    private inline fun <reified T : View> View.all(): List<T> = allViews().filterIsInstance<T>()

    /** From a post's share button: a chat is picked and gets the post's link. The chats come from the copy the chat list keeps. */
    @Test
    fun sharesAPostToAChat() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        val dialogs = Robolectric.buildActivity(DialogsActivity::class.java).setup().get().window.decorView
        waitUntil { "Hinata Hyuga" in dialogs.texts() }
        val details = Robolectric.buildActivity(PostDetailsActivity::class.java, PostDetailsActivity.intentFullLoad(app, 3, null)).setup().get()
        waitUntil { details.window.decorView.all<PostDetailsCell>().isNotEmpty() }
        details.window.decorView.all<PostDetailsCell>().first().shareContainer.performClick()
        (ShadowDialog.getLatestDialog().window!!.decorView.withText(app.getString(com.meltavex.android.R.string.share_by_direct_message))!!.parent as View).performClick()

        val share = Robolectric.buildActivity(ShareToMessageActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        val root = share.window.decorView
        waitUntil { "Hinata Hyuga" in root.texts() }
        root.all<ShareToMessageFragment.ShareCell>().first { "Hinata Hyuga" in it.texts() }.callDelegate()
        root.withText(app.getString(com.meltavex.android.R.string.send))!!.let { (it.parent as View) }.let { cell ->
            (cell as ViewGroup).all<View>().first { it.hasOnClickListeners() }.performClick()
        }
        waitUntil {
            Backend.forApp.table("messages").any { it["conversation_id"].asLong == 1501L && it["message_text"].asString.endsWith("/post/3") }
        }
    }
}
