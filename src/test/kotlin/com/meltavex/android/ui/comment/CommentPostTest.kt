package com.meltavex.android.ui.comment

import com.meltavex.android.ui.allViews
import android.view.View
import android.view.ViewGroup
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.widget.SocialInputText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommentPostTest {
    private val backend get() = Backend.forApp

    private inline fun <reified T : View> View.all(): List<T> = allViews().filterIsInstance<T>()

    private fun open() = Robolectric.buildActivity(
        CommentPostActivity::class.java,
        CommentPostActivity.intent(RuntimeEnvironment.getApplication(), 1, "post", 31)
    ).setup().get().also { activity -> waitUntil { "Totally agree" in activity.window.decorView.texts() } }

    private fun send(root: View, text: String) {
        val input = root.all<SocialInputText>().first()
        input.box.setText(text)
        input.findViewById<View>(R.id.message_send_btn).performClick()
    }

    @Test
    fun writesACommentOnAPost() {
        signIn()
        val root = open().window.decorView
        send(root, "Nice post")
        waitUntil { "Nice post" in root.texts() }
        val row = backend.table("comments").single { it["comment_text"].asString == "Nice post" }
        assertEquals(1L, row["user_id"].asLong)
        assertEquals(1L, row["reference_id"].asLong)
    }

    @Test
    fun refusesAnEmptyComment() {
        signIn()
        val root = open().window.decorView
        val count = backend.table("comments").size
        send(root, "   ")
        assertEquals("يرجى كتابة التعليق", ShadowToast.getTextOfLatestToast())
        assertEquals(count, backend.table("comments").size)
    }

    @Test
    fun opensTheRepliesOfAComment() {
        signIn()
        val comments = open()
        comments.window.decorView.all<CommentCell>().first { "Totally agree" in it.texts() }.reply.performClick()
        val next = shadowOf(comments).nextStartedActivity
        val root = Robolectric.buildActivity(ReplyPostActivity::class.java, next).setup().get().window.decorView
        waitUntil { "Thanks!" in root.texts() }
    }
}
