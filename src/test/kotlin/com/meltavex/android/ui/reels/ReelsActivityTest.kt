/*
 * Runs the reels screen against video posts that are seeded into the Backend's "posts" and
 * "videos" tables. It covers reacting to a reel and saving it, reporting a reel, and opening a
 * reel from the explore feed. Each test turns a seeded post into a FeedModelItem, either through
 * the post API or by taking it from a bound feed cell. It passes that item to
 * ReelsActivity.newIntent, then waits on the view model's list or on a Backend table. The first
 * test waits in its own loops that share a single 60-second deadline; the others use waitUntil.
 */
package com.meltavex.android.ui.reels

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.google.gson.JsonObject
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.toFeedModelItems
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.read
import com.meltavex.android.ui.post.feed.FeedFragment
import com.meltavex.android.ui.post.feed.PostDetailsCell
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.meltavex.android.widget.BottomSheet
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class ReelsActivityTest {
    private val backend = Backend.forApp

    /** Two video posts of another user, as the upload makes them. */
    private fun reel(postId: Long) {
        // Returns early when the post already exists, so tests that share Backend state can seed
        // the same id more than once.
        if (backend.table("posts").any { it["post_id"].asLong == postId }) return
        val post = JsonObject().apply {
            addProperty("post_id", postId); addProperty("user_id", 31); addProperty("post_text", "Reel $postId")
            addProperty("post_scope", "Following"); addProperty("post_is_spoiler", "no"); addProperty("post_type", "video")
            addProperty("post_created_at", "2026-01-03 12:00:00"); addProperty("image_ids", "")
            // A zero count for every reaction kind, plus comments and flags.
            listOf("reactions", "like", "love", "care", "haha", "wow", "sad", "angry", "comments", "flags")
                .forEach { addProperty("post_${it}_count", 0) }
            addProperty("post_has_no_comments", "no"); addProperty("pinned", 0); addProperty("is_edited", 0); addProperty("isPostSaved", false)
        }
        backend.table("posts").add(post)
        // The video row reuses the post id as its own id. Its original URL is built on
        // backend.baseUrl, so the player's request goes to the same Backend.
        backend.table("videos").add(JsonObject().apply {
            addProperty("video_id", postId); addProperty("post_id", postId); addProperty("stream_video_url", "")
            addProperty("original_video_url", "${backend.baseUrl}uploads/videos/$postId.mp4"); addProperty("video_cover_url", "")
        })
    }

    @Test
    fun watchesTheReelsReactsToOneAndSavesIt() {
        // Signs in as user 1 by storing a token from the Backend directly, instead of calling
        // signIn.
        Injekt.get<PreferenceHelper>().authWebTokken = backend.issueTokens(1).toString()
        reel(9001)
        reel(9002)
        val app = RuntimeEnvironment.getApplication()
        val service = RetroFactory.getInstance(app).createService(PostEndPoint::class.java)
        // The opened reel comes from the post API, converted the same way the feed converts it.
        // first() takes the single item for post 9002.
        val opened = runBlocking { service.findPost(9002).toFeedModelItems(null).first() }

        val activity = Robolectric.buildActivity(ReelsActivity::class.java, ReelsActivity.newIntent(app, opened)).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ReelsFragments>().single()
        // One deadline covers all three waits below. A slow first wait leaves less time for the
        // later ones.
        val deadline = System.currentTimeMillis() + 60_000
        // Each loop idles the main looper and then sleeps 50 ms, so background calls can finish
        // and post their results.
        while (fragment.viewModel.searchResult.size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val ids = fragment.viewModel.searchResult.map { it.id }
        // The reel that was opened comes first, and the other seeded reel is fetched after it.
        assertEquals(9002L, ids.first())
        assertTrue(9001L in ids)

        fragment.playerView!!.findViewById<View>(R.id.like).performClick()
        while (backend.table("reactions").none { it["target_id"].asLong == 9002L } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // single() also checks that the one like created exactly one reaction for the post.
        val reaction = backend.table("reactions").single { it["target_id"].asLong == 9002L }
        assertEquals("like", reaction["reaction"].asString)
        assertEquals(1L, reaction["user_id"].asLong)

        fragment.playerView!!.findViewById<View>(R.id.menu).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheet).itemViews[0].performClick()
        while (backend.table("post_saves").none { it["post_id"].asLong == 9002L } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(1L, backend.table("post_saves").single { it["post_id"].asLong == 9002L }["user_id"].asLong)
    }

    /** The reel menu offers the reasons for videos; picking one stores the report of the reel's video. */
    @Test
    fun reportsAReel() {
        signIn()
        reel(9001)
        val app = RuntimeEnvironment.getApplication()
        val opened = read { RetroFactory.getInstance(app).createService(PostEndPoint::class.java).findPost(9001).toFeedModelItems(null).first() }
        val activity = Robolectric.buildActivity(ReelsActivity::class.java, ReelsActivity.newIntent(app, opened)).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ReelsFragments>().single()
        // The menu needs a reel that is attached and report reasons that have loaded, so the test
        // waits for both.
        waitUntil("the shown reel and the report reasons") { fragment.playerView!!.parent != null && fragment.viewModel.flags.isNotEmpty() }
        // In the sheets that follow, item 2 of the menu opens the report reasons and item 0 picks
        // the first reason, which has id 1.
        fragment.playerView!!.findViewById<View>(R.id.menu).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheet).itemViews[2].performClick()
        (ShadowDialog.getLatestDialog() as BottomSheet).itemViews[0].performClick()
        // video_id is compared as a string, and the safe call skips report rows that have no
        // video_id.
        waitUntil("the stored report") { backend.table("flags").any { it["video_id"]?.asString == "9001" } }
        val flag = backend.table("flags").single { it["video_id"]?.asString == "9001" }
        // Every field is read as a string: the report is for a video, uses reason 1 and was made
        // by user 1.
        assertEquals(listOf("video", "1", "1"), listOf("flag_for", "flag_reason_id", "user_id").map { flag[it].asString })
    }

    /** A reel opened from explore, which adds whether the caller follows its author, is listed once, first. */
    @Test
    fun aReelOpenedFromExploreIsListedOnce() {
        signIn()
        reel(9001)
        reel(9002)
        // A bare AppCompatActivity hosts the feed fragment in explore mode.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content,
            FeedFragment().apply { arguments = bundleOf("user_feed" to "", "user_id" to "", "from_explore" to true) }).commitNow()
        var opened: FeedModelItem? = null
        waitUntil("the reel in explore") {
            // Takes the FeedModelItem that the explore cell bound for post 9002, which is the item
            // that carries the follow state explore adds.
            opened = host.window.decorView.allViews().filterIsInstance<PostDetailsCell>().firstNotNullOfOrNull { cell ->
                cell.feedItem?.takeIf { it.postItem.post_id == 9002L }
            }
            opened != null
        }
        val activity = Robolectric.buildActivity(ReelsActivity::class.java, ReelsActivity.newIntent(host, opened!!)).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ReelsFragments>().single()
        waitUntil("the reels page") { fragment.viewModel.searchResult.size >= 2 }
        val ids = fragment.viewModel.searchResult.map { it.id }
        assertEquals(9002L, ids.first())
        // Filtering down to the two seeded ids checks that 9002 appears only once and before 9001,
        // even with other posts in the list.
        assertEquals(listOf(9002L, 9001L), ids.filter { it == 9001L || it == 9002L })
    }
}
