/*
 * Robolectric tests of a post's comment screen, its reply thread and the notification that leads
 * there, all against the backend's tables. `open` starts the screen on one post and waits for a
 * known comment. `send` types into the first social input and presses send. The menu, sort and
 * order helpers drive a comment's popup menu, the sort dialog, and the reading of comments in the
 * order shown. Because the tests share the backend's data, `order` can filter to the texts a test
 * cares about. Each check polls with `waitUntil` until both the screen and the table agree.
 */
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.meltavex.android.ui.notification.NotificationActivity
import com.meltavex.android.ui.notification.NotificationCell
import com.meltavex.android.ui.withText
import org.robolectric.shadows.ShadowDialog
import android.view.MenuItem
import android.widget.ListView
import com.google.gson.JsonObject
import com.meltavex.android.backend.notifyUser
import android.text.Spanned
import com.meltavex.android.util.URLSpanUserMention

@RunWith(RobolectricTestRunner::class)
class CommentPostTest {
    /**
     * A getter, so `Backend.forApp` is read again on each use.
     */
    private val backend get() = Backend.forApp

    /**
     * Collects the views of one type from the whole tree under this view.
     */
    private inline fun <reified T : View> View.all(): List<T> = allViews().filterIsInstance<T>()

    /**
     * The screen is ready only once "Totally agree" is shown, so later lookups of that comment's
     * cell cannot miss.
     */
    private fun open() = Robolectric.buildActivity(
        CommentPostActivity::class.java,
        CommentPostActivity.intent(RuntimeEnvironment.getApplication(), 1, "post", 31)
    ).setup().get().also { activity -> waitUntil { "Totally agree" in activity.window.decorView.texts() } }

    /**
     * The first `SocialInputText` in the tree is the comment input; its send button sits inside
     * it.
     */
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
        // `single` throws if no row or more than one row has this text, so a doubled post also
        // fails.
        val row = backend.table("comments").single { it["comment_text"].asString == "Nice post" }
        assertEquals(1L, row["user_id"].asLong)
        assertEquals(1L, row["reference_id"].asLong)
    }

    @Test
    fun refusesAnEmptyComment() {
        signIn()
        val root = open().window.decorView
        val count = backend.table("comments").size
        // Text made only of spaces counts as empty.
        send(root, "   ")
        // The refusal is an immediate toast, and the table size is unchanged.
        assertEquals("يرجى كتابة التعليق", ShadowToast.getTextOfLatestToast())
        assertEquals(count, backend.table("comments").size)
    }

    @Test
    fun opensTheRepliesOfAComment() {
        signIn()
        val comments = open()
        // The reply button of the cell that shows "Totally agree".
        comments.window.decorView.all<CommentCell>().first { "Totally agree" in it.texts() }.reply.performClick()
        // The screen only records the started intent, so the reply screen is built from it by
        // hand.
        val next = shadowOf(comments).nextStartedActivity
        val root = Robolectric.buildActivity(ReplyPostActivity::class.java, next).setup().get().window.decorView
        waitUntil { "Thanks!" in root.texts() }
    }

    /**
     * The first comment cell whose texts include `text`.
     */
    private fun View.comment(text: String) = all<CommentCell>().first { text in it.texts() }

    /** Picks [item] in the menu of the comment that shows [text]. */
    private fun View.fromMenu(text: String, item: Int) {
        comment(text).menu.performClick()
        // The menu opens as a popup window; its only `ListView` holds the menu items.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.all<ListView>().single()
        // Finds the list position of the item with this id; `first` throws if the menu lacks it.
        val at = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == item }
        // Clicks that position as if it had been tapped.
        list.performItemClick(null, at, list.adapter.getItemId(at))
    }

    private fun View.sortBy(label: String) {
        // The single sort cell opens the sort dialog.
        all<CommentSortCell>().single().performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The dialog's options may appear after it opens, so the test polls for the label.
        waitUntil { dialog.view.withText(label) != null }
        (dialog.view.withText(label)!!.parent as View).performClick()
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
    }

    /** The comment texts shown, in order; with [only], just those (the class's tests share the stand-in). */
    private fun View.order(vararg only: String) = all<CommentCell>().map { it.commentContent.text.toString() }.filter { only.isEmpty() || it in only }

    /** A phone-sized screen: the list above the input shows the three comments the sorts reorder. */
    @Test
    @Config(qualifiers = "h640dp")
    fun editsSortsAndDeletesOwnCommentAndReactsToAndReportsAnothers() {
        signIn()
        val root = open().window.decorView
        send(root, "Good point")
        // A new comment must appear above "Totally agree".
        waitUntil { root.order("Good point", "Totally agree") == listOf("Good point", "Totally agree") }
        // Edit puts the comment back into the input, and sending replaces its text.
        root.fromMenu("Good point", R.id.action_edit)
        send(root, "Better point")
        // The edit must show on screen and be stored.
        waitUntil { "Better point" in root.order() && backend.table("comments").any { it["comment_text"].asString == "Better point" } }

        // Oldest first puts "Totally agree" first; Newest first puts it back after the edited
        // comment.
        root.sortBy("Oldest first")
        waitUntil { root.order("Better point", "Totally agree") == listOf("Totally agree", "Better point") }
        root.sortBy("Newest first")
        waitUntil { root.order("Better point", "Totally agree") == listOf("Better point", "Totally agree") }

        // Remove asks for confirmation first.
        root.fromMenu("Better point", R.id.action_remove)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { backend.table("comments").none { it["comment_text"].asString == "Better point" } && "Better point" !in root.order() }

        root.comment("Totally agree").likesContainer.performClick()
        // The like is stored as a reaction row for comment 1, by user 1, with the reaction "like".
        waitUntil { backend.table("reactions").any { it["target"].asString == "comment" && it["target_id"].asLong == 1L && it["user_id"].asLong == 1L && it["reaction"].asString == "like" } }
        root.fromMenu("Totally agree", R.id.action_flag)
        (ShadowDialog.getLatestDialog().window!!.decorView.withText("Spam")!!.parent as View).performClick()
        // The flag row stores its comment id and reason id as strings.
        waitUntil { backend.table("flags").any { it["flag_for"].asString == "comment" && it["comment_id"].asString == "1" && it["flag_reason_id"].asString == "1" } }
    }

    /** A hashtag mention ahead of a user mention: editing shows both names, the user's as a link. */
    @Test
    fun editsACommentWithAUserMentionAfterAHashtag() {
        signIn()
        val root = open().window.decorView
        // Mentions are sent as markup; the list must show only the names, as "sky_pirates with
        // Kakashi".
        send(root, "{{hashtags.4.sky_pirates}} with {{users.31.Kakashi}}")
        waitUntil { "sky_pirates with Kakashi" in root.order() }
        root.fromMenu("sky_pirates with Kakashi", R.id.action_edit)
        // After Edit, the input holds styled text.
        val box = root.all<SocialInputText>().first().box.text as Spanned
        assertEquals("sky_pirates with Kakashi", box.toString())
        // Exactly one user-mention span must exist, so the hashtag gets none.
        val span = box.getSpans(0, box.length, URLSpanUserMention::class.java).single()
        // The span must cover exactly the user's name.
        assertEquals("Kakashi", box.subSequence(box.getSpanStart(span), box.getSpanEnd(span)).toString())
    }

    @Test
    fun hidesAnothersCommentOnOwnPost() {
        signIn()
        // A different post, whose comment list includes "Congrats on the first post".
        val intent = CommentPostActivity.intent(RuntimeEnvironment.getApplication(), 2, "post", 1)
        val root = Robolectric.buildActivity(CommentPostActivity::class.java, intent).setup().get().window.decorView
        waitUntil { "Congrats on the first post" in root.order() }
        root.fromMenu("Congrats on the first post", R.id.action_hide)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The hide must be stored for comment 3 and user 1, and its text must leave the screen.
        waitUntil { backend.table("comment_hides").any { it["comment_id"].asLong == 3L && it["user_id"].asLong == 1L } && "Congrats on the first post" !in root.texts() }
    }

    @Test
    fun aReplyNotificationOpensTheThread() {
        signIn()
        // A reply notification is sent to user 1, and the id it was stored under is kept to find
        // its cell.
        val sent = backend.notifyUser(1, JsonObject().apply {
            addProperty("notification_action_id", 3); addProperty("notification_text", "Kakashi Hatake mentioned you in a reply"); addProperty("user_id", 31)
            addProperty("reference_id", 1); addProperty("comment_id", 2); addProperty("comment_parent_id", 1); addProperty("comment_type", "post")
            addProperty("reference_text", "Best opening of the season #sky_pirates"); addProperty("user_image_url", ""); addProperty("reply_to", "sakura")
        })["notification_text_id"].asLong
        val screen = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        // A local function that looks the cell up again on each call, because the list may rebuild
        // its cells.
        fun cell() = screen.window.decorView.all<NotificationCell>().firstOrNull { it.model?.notification_text_id == sent }
        waitUntil { cell() != null }
        cell()!!.performClick()
        // The click only records the started intent, so the thread screen is built from it by
        // hand.
        val thread = Robolectric.buildActivity(ReplyPostActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get().window.decorView
        waitUntil { thread.texts().containsAll(listOf("Totally agree", "Thanks!")) }
        // The thread shows the parent comment above its reply.
        assertEquals(listOf("Totally agree", "Thanks!"), thread.order())
    }
}
