/*
 * Robolectric tests of the post feed, run against the tables of Backend.forApp. A test either
 * hosts FeedFragment with given arguments in a bare activity or opens HashtagActivity. Posts are
 * found by their shown text, and menu actions go through fromMenu, which clicks a post's menu,
 * picks an entry by its text and confirms a follow-up alert when one shows. Results are checked in
 * backend tables and in the shown text, and rows a test adds are removed in finally. The last two
 * tests cover ad placement, one by scrolling a real list and one by calling toFeedModelItems
 * directly on a fetched page.
 */
package com.meltavex.android.ui.post.feed

import com.meltavex.android.ui.allViews
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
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
import java.time.Duration
import org.robolectric.shadows.ShadowDialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.meltavex.android.ui.more.SavedPostActivity
import org.junit.Assert.assertEquals
import com.google.gson.Gson
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.ConfigurationEndpoint
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.model.post.toFeedModelItems
import com.meltavex.android.data.preference.PreferenceHelper
import kotlinx.coroutines.runBlocking
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    private val backend get() = Backend.forApp

    private inline fun <reified T : View> View.all(): List<T> = allViews().filterIsInstance<T>()

    /** A feed as its hosts add it, with their arguments. */
    private fun feed(vararg args: Pair<String, Any>): View {
        // A bare AppCompatActivity with no layout; commitNow attaches the fragment into
        // android.R.id.content before the view tree is returned.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, FeedFragment().apply { arguments = bundleOf(*args) }).commitNow()
        return activity.window.decorView
    }

    /**
     * The first PostDetailsCell with a text containing the given text; first() throws if no cell
     * matches.
     */
    private fun View.post(text: String) = all<PostDetailsCell>().first { cell -> cell.texts().any { text in it } }

    /** Picks [entry] in the menu of the post that shows [text]; a question that follows is answered yes. */
    private fun View.fromMenu(text: String, entry: String) {
        // The entry is matched by its text in the latest dialog, and its parent row is clicked.
        post(text).menu.performClick()
        (ShadowDialog.getLatestDialog().window!!.decorView.withText(entry)!!.parent as View).performClick()
        // The condition is already true, so only waitUntil's own stepping runs, letting a dialog
        // opened by the pick appear before the next line looks for it.
        waitUntil { true }
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
    }

    @Test
    fun hashtagFeedShowsItsPostsAndSavesOneFromTheMenu() {
        signIn()
        // Opens the hashtag screen for "sky_pirates" with "1" as the second argument.
        val intent = HashtagActivity.newIntent(RuntimeEnvironment.getApplication(), "sky_pirates", "1")
        val root = Robolectric.buildActivity(HashtagActivity::class.java, intent).setup().get().window.decorView
        waitUntil { root.texts().any { "Best opening" in it } }
        // The user's own post is not tagged, so it must not appear in this feed.
        assertTrue(root.texts().none { "My first post" in it })

        root.all<PostDetailsCell>().first().menu.performClick()
        (ShadowDialog.getLatestDialog().window!!.decorView.withText("حفظ المنشور")!!.parent as View).performClick()
        // The menu pick is checked only by its effect: a post_saves row for post 1 and user 1.
        waitUntil { backend.table("post_saves").any { it["post_id"].asLong == 1L && it["user_id"].asLong == 1L } }

        // The saved list shows the saved post and leaves out the other seeded post.
        val saved = Robolectric.buildActivity(SavedPostActivity::class.java).setup().get().window.decorView
        waitUntil { saved.texts().any { "Best opening" in it } }
        assertTrue(saved.texts().none { "Which one do you read first" in it })
    }

    @Test
    fun ownPostIsPinnedGetsItsCommentsLockedAndIsDeleted() {
        signIn()
        // Empty user_feed and user_id with from_profile set give a feed holding the signed-in
        // user's own post 2.
        val root = feed("user_feed" to "", "user_id" to "", "from_profile" to true)
        waitUntil { root.texts().any { "My first post" in it } }
        val post = backend.table("posts").first { it["post_id"].asLong == 2L }
        // Three menu actions run in order, each waited for before the next; the deletion comes
        // last because the other two still need the post on screen.
        root.fromMenu("My first post", "تثبيت")
        waitUntil { post["pinned"].asInt == 1 }
        root.fromMenu("My first post", "اغلاق التعليقات")
        waitUntil { post["post_has_no_comments"].asString == "Yes" }
        root.fromMenu("My first post", "حذف")
        waitUntil { backend.table("posts").none { it["post_id"].asLong == 2L } && root.texts().none { "My first post" in it } }
    }

    @Test
    fun exploreHidesAnothersPostAndReportsOne() {
        signIn()
        val root = feed("user_feed" to "", "user_id" to "", "from_explore" to true)
        waitUntil { root.texts().any { "Anyone else watching" in it } }
        // its anime card shows the title's rating and genres
        assertTrue(root.post("Anyone else watching").texts().containsAll(listOf("8.1", "Action, Adventure")))
        // Hiding post 3 writes a post_hides row and removes it from the page.
        root.fromMenu("Anyone else watching", "اخفاء")
        waitUntil { backend.table("post_hides").any { it["post_id"].asLong == 3L } && root.texts().none { "Anyone else watching" in it } }
        // The report entry opens a list of reasons, and "Spam" is then picked from it.
        root.fromMenu("Which one do you read first", "ابلاغ")
        (ShadowDialog.getLatestDialog().window!!.decorView.withText("Spam")!!.parent as View).performClick()
        waitUntil { backend.table("flags").any { it["flag_for"].asString == "post" && it["post_id"].asString == "4" } }
        // single() also asserts that this report is the only flag row, with reason id "1".
        assertEquals("1", backend.table("flags").single()["flag_reason_id"].asString)
    }

    /** A post about a manga shows the manga's card with its rating and genres. */
    @Test
    fun mangaPostShowsItsCardWithRatingAndGenres() {
        signIn()
        // deepCopy leaves seeded post 1 unchanged; the copy gets id 20, manga_id 1 and a text that
        // carries a manga token.
        val post = backend.table("posts").first { it["post_id"].asLong == 1L }.deepCopy().apply {
            addProperty("post_id", 20); addProperty("post_text", "Reading {{manga.1.Ink and Iron}} now"); addProperty("manga_id", 1)
        }
        backend.table("posts").add(post)
        try {
            val root = feed("user_feed" to "", "user_id" to "", "from_explore" to true)
            waitUntil { root.texts().any { "Reading" in it } }
            // The manga card shows the rating "7.9" and the genre "Action".
            assertTrue(root.post("Reading").texts().containsAll(listOf("7.9", "Action")))
        } finally {
            backend.table("posts").remove(post) // the class's other tests share the stand-in
        }
    }

    @Test
    fun followingFeedVotesInAPoll() {
        signIn()
        // user_feed "Yes" gives the following feed, which leaves out post 3.
        val root = feed("user_feed" to "Yes", "user_id" to "")
        waitUntil { root.all<Button>().any { it.text == "Something else" } }
        assertTrue(root.texts().none { "Anyone else watching" in it })

        // Clicking the choice with this text records a poll_votes row with choice_id "2" for user
        // 1.
        root.all<Button>().first { it.text == "Something else" }.performClick()
        waitUntil { backend.table("poll_votes").any { it["choice_id"].asString == "2" && it["user_id"].asLong == 1L } }
    }

    @Test
    fun exploreShowsTwoAdsOfAPageAsTheirRowsComeOnScreen() {
        signIn()
        // Edits the seeded config in place: ads on in explore, 2 ads per page, one every 3 items.
        backend.seed["config"].asJsonObject["android"].asJsonObject.apply {
            addProperty("android_show_ads_in_explore_posts_v2", "Enable")
            addProperty("android_feed_ads_count_in_a_page_v2", 2)
            addProperty("android_feed_ads_every_n_items_in_a_page_v2", 3)
        }
        // stored as the main screen stores the config it fetches
        val config = runBlocking { RetroFactory(RuntimeEnvironment.getApplication()).createService(ConfigurationEndpoint::class.java).getApplicationConfiguration() }
        // The fetched config is written to PreferenceHelper as JSON, in the same form the main
        // screen uses.
        Injekt.get<PreferenceHelper>().appConfigeration = Injekt.get<Gson>().toJson(config.data)
        // a full first page: the next (empty) one, which drops the ad requests still queued, comes only on scrolling
        val post = backend.table("posts").first { it["post_id"].asLong == 1L }
        // Eight copies of post 1, ids 5 to 12 with texts "Post 5" to "Post 12".
        val added = (5L..12L).map { id -> post.deepCopy().apply { addProperty("post_id", id); addProperty("post_text", "Post $id") } }
        backend.table("posts").addAll(added)
        try {
            val root = feed("user_feed" to "", "user_id" to "", "from_explore" to true)
            val list = root.all<RecyclerView>().first()
            // The posts come with the clock held, as quickly as in use: their rows are bound before the ad loader's
            // next request (2 s on) brings the ads.
            waitUntil("the posts", step = Duration.ofMillis(1)) { root.texts().any { "Post 12" in it } }
            // newest first, an ad row before the third and the sixth post (N = 3): the first is on the first screen
            waitUntil { "Advertisement" in root.texts() }
            // Newest first gives Post 12, Post 11, an ad, then Post 10, so Post 11 sits above the
            // first ad.
            var texts = root.texts()
            assertTrue(texts.indexOfFirst { "Post 11" in it } < texts.indexOf("Advertisement"))
            // Scrolls a quarter of the list height at a time until Post 7 is bound or the list
            // cannot scroll further, reading the texts again after each step.
            while (texts.none { "Post 7" in it } && list.canScrollVertically(1)) {
                list.scrollBy(0, list.height / 4)
                waitUntil { true }
                texts = root.texts()
            }
            // lastIndexOf picks the second ad, which must fall between Post 8 and Post 7, before
            // the sixth post.
            assertTrue(texts.indexOfFirst { "Post 8" in it } < texts.lastIndexOf("Advertisement"))
            assertTrue(texts.lastIndexOf("Advertisement") < texts.indexOfFirst { "Post 7" in it })
        } finally {
            backend.table("posts").removeAll(added) // the class's other tests share the stand-in
        }
    }

    /** An explore page whose posts are all the owner's own still builds, with its ad. */
    @Test
    fun explorePageOfOwnPostsKeepsItsAd() {
        signIn()
        val page = runBlocking { RetroFactory.getInstance(RuntimeEnvironment.getApplication()).createService(PostEndPoint::class.java).findPost(1) }
        val owner = page.data.posts.first().user_id
        // Drops the pinned post and reuses the page's own posts as its ads, then builds the items
        // with the first post's user_id as owner.
        val items = page.copy(data = page.data.copy(pinned_post = null, post_ads = page.data.posts)).toFeedModelItems(null, true, owner)
        // Exactly one item must come out, and it must be an ad: the owner's posts are dropped
        // while the ad is kept.
        assertEquals(listOf(true), items.map { it.isPostAds })
    }
}
