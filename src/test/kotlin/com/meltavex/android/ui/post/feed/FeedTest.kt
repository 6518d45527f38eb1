package com.meltavex.android.ui.post.feed

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.post.hashtag.HashtagActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.withText
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    private val backend get() = Backend.forApp

    private inline fun <reified T : View> View.all(): List<T> = when (this) {
        is T -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).all<T>() }
        else -> emptyList()
    }

    @Test
    fun hashtagFeedShowsItsPostsAndSavesOneFromTheMenu() {
        signIn()
        val intent = HashtagActivity.newIntent(RuntimeEnvironment.getApplication(), "sky_pirates", "1")
        val root = Robolectric.buildActivity(HashtagActivity::class.java, intent).setup().get().window.decorView
        waitUntil { root.texts().any { "Best opening" in it } }
        assertTrue(root.texts().none { "My first post" in it })

        root.all<PostDetailsCell>().first().menu.performClick()
        (ShadowDialog.getLatestDialog().window!!.decorView.withText("حفظ المنشور")!!.parent as View).performClick()
        waitUntil { backend.table("post_saves").any { it["post_id"].asLong == 1L && it["user_id"].asLong == 1L } }
    }

    @Test
    fun followingFeedVotesInAPoll() {
        signIn()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val feed = FeedFragment().apply { arguments = bundleOf("user_feed" to "Yes", "user_id" to "") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val root = activity.window.decorView
        waitUntil { root.all<Button>().any { it.text == "Something else" } }
        assertTrue(root.texts().none { "Anyone else watching" in it })

        root.all<Button>().first { it.text == "Something else" }.performClick()
        waitUntil { backend.table("poll_votes").any { it["choice_id"].asString == "2" && it["user_id"].asLong == 1L } }
    }
}
