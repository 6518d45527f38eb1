/*
 * Robolectric tests of the post details screen, run against the tables of Backend.forApp. Each
 * test signs in and opens PostDetailsActivity for a post id through open(). It then waits with
 * waitUntil for the rows to show, clicks views, and checks table rows, shown text or the next
 * started activity. The tests share these tables, so a test that adds or changes rows undoes that
 * in a finally block. all<T>() collects the views of one type from a view tree.
 */
package com.meltavex.android.ui.post.details

import com.meltavex.android.ui.allViews
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.comment.CommentCell
import com.meltavex.android.ui.post.feed.PostDetailsCell
import com.meltavex.android.ui.post.reactions.ReactionListActivity
import com.meltavex.android.ui.post.reactions.ReactionUserCell
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.meltavex.android.R
import com.meltavex.android.ui.anime.characters.details.FlowerCell
import com.meltavex.android.ui.withText
import com.meltavex.android.widget.GifImage
import com.meltavex.android.widget.SocialInputText

@RunWith(RobolectricTestRunner::class)
class PostDetailsTest {
    /**
     * A getter rather than a stored value, so every access reads Backend.forApp anew instead of
     * keeping the instance seen at construction.
     */
    private val backend get() = Backend.forApp

    /**
     * Keeps the order that allViews gives, so first() means the first matching view in that walk.
     */
    private inline fun <reified T : View> View.all(): List<T> = allViews().filterIsInstance<T>()

    /**
     * setup() runs the activity up to resumed before returning, so loading has begun by the time a
     * test starts waiting; the third intent argument is passed as null.
     */
    private fun open(postId: Long) = Robolectric.buildActivity(
        PostDetailsActivity::class.java,
        PostDetailsActivity.intentFullLoad(RuntimeEnvironment.getApplication(), postId, null)
    ).setup().get()

    /** A like, then a second tap that takes it back: the stand-in keeps only the seeded like. */
    @Test
    fun showsThePostWithItsCommentsAndAReactionChangedTwice() {
        signIn()
        val root = open(1).window.decorView
        // Both the comment text and the post text must show; the post is matched as a substring
        // because its shown text is longer.
        waitUntil { "Totally agree" in root.texts() && root.texts().any { "Best opening" in it } }
        // The row object itself is kept, so later checks read fields that the backend changes in
        // place on this same object.
        val post = backend.table("posts").first { it["post_id"].asLong == 1L }
        // Re-filters on every call, so each wait sees the current reactions by user 1 on post 1.
        val mine = { backend.table("reactions").filter { it["target"].asString == "post" && it["target_id"].asLong == 1L && it["user_id"].asLong == 1L } }

        // First tap: user 1 gets exactly one like row and the post's like count goes from 1 to 2.
        root.all<PostDetailsCell>().first().likesContainer.performClick()
        // the stand-in counts a reaction after storing it: both are waited for
        waitUntil { mine().map { it["reaction"].asString } == listOf("like") && post["post_like_count"].asInt == 2 }

        // Second tap on the same container: the user's rows are gone, the like count is back to 1
        // and reactions count 1, which leaves only the seeded like.
        root.all<PostDetailsCell>().first().likesContainer.performClick()
        waitUntil { mine().isEmpty() && post["post_like_count"].asInt == 1 && post["post_reactions_count"].asInt == 1 }
    }

    /** The page's centred spinner leaves once the post and its comments are in. */
    @Test
    fun hidesTheSpinnerOnceLoaded() {
        signIn()
        val root = open(1).window.decorView
        waitUntil { root.all<CommentCell>().isNotEmpty() }
        // isShown is false unless the bar and all its ancestors are visible, so a bar inside a
        // hidden parent passes.
        assertEquals(emptyList<ProgressBar>(), root.all<ProgressBar>().filter { it.isShown })
    }

    @Test
    fun opensWhoReacted() {
        signIn()
        val details = open(1)
        waitUntil { details.window.decorView.all<PostDetailsCell>().isNotEmpty() }
        // The shadow only records the started intent, so the test builds ReactionListActivity
        // itself from that intent to check the list.
        details.window.decorView.all<PostDetailsCell>().first().reactionContainer.performClick()
        val next = shadowOf(details).nextStartedActivity
        assertEquals(ReactionListActivity::class.java.name, next.component?.className)
        val root = Robolectric.buildActivity(ReactionListActivity::class.java, next).setup().get().window.decorView
        waitUntil { "Itachi Uchiha" in root.texts() }
    }

    /** Who reacted: Itachi's "follows you" tag shows once he follows the user, not when only the user follows him. */
    @Test
    fun whoReactedTagsThoseWhoFollowTheUser() {
        signIn()
        // Opens the details again on each call, so the reaction list reloads the follow rows
        // present at that moment; it returns one flag per ReactionUserCell for user 32.
        fun tags(): List<Boolean> {
            val details = open(1)
            waitUntil { details.window.decorView.all<PostDetailsCell>().isNotEmpty() }
            details.window.decorView.all<PostDetailsCell>().first().reactionContainer.performClick()
            val root = Robolectric.buildActivity(ReactionListActivity::class.java, shadowOf(details).nextStartedActivity).setup().get().window.decorView
            waitUntil { "Itachi Uchiha" in root.texts() }
            return root.all<ReactionUserCell>().filter { it.model?.user_id == 32L }.map { it.followingYou.visibility == View.VISIBLE }
        }
        fun follow(follower: Long, following: Long) = JsonObject().apply { addProperty("follower_id", follower); addProperty("following_id", following) }
        val follows = backend.table("follows")
        try {
            // Only user 1 following user 32: every cell for 32 has its tag hidden, so distinct()
            // gives [false].
            follows.add(follow(1, 32))
            assertEquals(listOf(false), tags().distinct())
            // Adding the reverse row, 32 following 1, makes the tag visible, so distinct() gives
            // [true].
            follows.add(follow(32, 1))
            assertEquals(listOf(true), tags().distinct())
        } finally {
            follows.removeIf { it["follower_id"].asLong == 32L || it["following_id"].asLong == 32L } // the class's other tests share the stand-in
        }
    }

    /** Stars cost the sender's coins: 50 of 60 go, a second 50 is refused. */
    @Test
    fun sendsStarsPaidWithCoinsAndRefusesTooFew() {
        signIn()
        // Sets user 1's coins to 60 on the row in place; the same object is read again for the
        // balance.
        val me = backend.table("users").first { it["user_id"].asLong == 1L }.apply { addProperty("coins", 60) }
        val root = open(1).window.decorView
        waitUntil { "Totally agree" in root.texts() }
        // coins_gifted may be missing or JSON null, and both cases count as no gift.
        val gifts = { backend.table("comments").filter { it["coins_gifted"]?.takeIf { c -> !c.isJsonNull }?.asInt == 50 } }
        // Opens the stars sheet from the input bar, picks the second FlowerCell and presses the
        // button whose text is R.string.send.
        fun sendFifty() {
            root.all<SocialInputText>().first().sendStars.performClick()
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            sheet.all<FlowerCell>()[1].frameLayout.performClick()
            sheet.withText(RuntimeEnvironment.getApplication().getString(R.string.send))!!.performClick()
        }
        sendFifty()
        waitUntil { gifts().size == 1 }
        // 60 coins less the 50 sent leaves 10.
        assertEquals(10L, me["coins"].asLong)
        sendFifty()
        // A second 50 is more than the 10 left, so it is refused with a toast and the gift count
        // stays at 1.
        waitUntil { ShadowToast.getTextOfLatestToast() == "You don't have enough coins." }
        assertEquals(1, gifts().size)
    }

    /** Locking the comments of one's own post takes its loaded comments off the page. */
    @Test
    fun lockingCommentsTakesTheShownCommentsOff() {
        signIn()
        val details = open(2)
        val root = details.window.decorView
        waitUntil { "Congrats on the first post" in root.texts() }
        val post = backend.table("posts").first { it["post_id"].asLong == 2L }
        try {
            // Calls the fragment's view model directly instead of going through a menu.
            details.supportFragmentManager.fragments.filterIsInstance<PostDetailsFragment>().first().viewModel.lockComments()
            // The table flag is waited for first and the removal of the shown comment after it.
            waitUntil { post["post_has_no_comments"].asString == "Yes" }
            waitUntil("the comments gone") { "Congrats on the first post" !in root.texts() }
        } finally {
            post.addProperty("post_has_no_comments", "No") // the class's other tests share the stand-in
        }
    }

    /** A GIF's "via Tenor" row sits under its image, inside the GIF view's fixed height. */
    @Test
    fun gifShowsItsAttributionUnderTheImage() {
        signIn()
        // Measured at exactly 1080 px wide with unbounded height, then laid out at its measured
        // size so that child bounds are real.
        val gif = GifImage(open(1), true)
        gif.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        gif.layout(0, 0, gif.measuredWidth, gif.measuredHeight)
        val attribution = gif.getChildAt(1)
        assertEquals(listOf("via", "Tenor"), attribution.texts())
        // Child 0, the image, ends at or above the top of the attribution row, and that row ends
        // within the GIF view's height.
        assertTrue(gif.getChildAt(0).bottom <= attribution.top && attribution.bottom <= gif.height)
    }
}
