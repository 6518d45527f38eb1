package com.meltavex.android.ui.post.details

import android.view.View
import android.view.ViewGroup
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.post.feed.PostDetailsCell
import com.meltavex.android.ui.post.reactions.ReactionListActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostDetailsTest {
    private val backend get() = Backend.forApp

    private inline fun <reified T : View> View.all(): List<T> = when (this) {
        is T -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).all<T>() }
        else -> emptyList()
    }

    private fun open(postId: Long) = Robolectric.buildActivity(
        PostDetailsActivity::class.java,
        PostDetailsActivity.intentFullLoad(RuntimeEnvironment.getApplication(), postId, null)
    ).setup().get()

    /** A like, then a second tap that takes it back: the stand-in keeps only the seeded like. */
    @Test
    fun showsThePostWithItsCommentsAndAReactionChangedTwice() {
        signIn()
        val root = open(1).window.decorView
        waitUntil { "Totally agree" in root.texts() && root.texts().any { "Best opening" in it } }
        val post = backend.table("posts").first { it["post_id"].asLong == 1L }
        val mine = { backend.table("reactions").filter { it["target"].asString == "post" && it["target_id"].asLong == 1L && it["user_id"].asLong == 1L } }

        root.all<PostDetailsCell>().first().likesContainer.performClick()
        waitUntil { mine().map { it["reaction"].asString } == listOf("like") }
        assertEquals(2, post["post_like_count"].asInt)

        root.all<PostDetailsCell>().first().likesContainer.performClick()
        waitUntil { mine().isEmpty() }
        assertEquals(1, post["post_like_count"].asInt)
        assertEquals(1, post["post_reactions_count"].asInt)
    }

    @Test
    fun opensWhoReacted() {
        signIn()
        val details = open(1)
        waitUntil { details.window.decorView.all<PostDetailsCell>().isNotEmpty() }
        details.window.decorView.all<PostDetailsCell>().first().reactionContainer.performClick()
        val next = shadowOf(details).nextStartedActivity
        assertEquals(ReactionListActivity::class.java.name, next.component?.className)
        val root = Robolectric.buildActivity(ReactionListActivity::class.java, next).setup().get().window.decorView
        waitUntil { "Itachi Uchiha" in root.texts() }
    }
}
