/*
 * Drives the review screens as signed-in user 1 against the shared Backend.forApp: listing and
 * liking, reporting, the menu on an own pending review, and the length gate on a new review.
 * Actions go through a fragment's view model or its views. Results are read from the backend's
 * tables or the screen and polled with waitUntil, since the calls finish off the main thread.
 * Before opening the screen, the third test changes two seeded rows in that shared backend.
 */
package com.meltavex.android.ui.anime

import android.view.MenuItem
import android.widget.ListView
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.anime.review.ReviewActivity
import com.meltavex.android.ui.anime.review.ReviewCell
import com.meltavex.android.ui.anime.review.ReviewFragment
import com.meltavex.android.ui.anime.review.create.CreateReviewActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReviewsTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A title's reviews are listed; a like is counted on the stand-in. */
    @Test
    fun reviewsAreListedAndLiked() {
        signIn()
        // This opens the reviews of anime 2.
        val activity = Robolectric.buildActivity(ReviewActivity::class.java, ReviewActivity.animeIntent(context, 2)).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.any { it is ReviewFragment && it.view != null } }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ReviewFragment>().first()
        // The like needs a loaded item, so the test waits for review 1 first.
        waitUntil { fragment.viewModel.searchResult.any { it.review_id == "1" } }
        fragment.viewModel.likeReview(fragment.viewModel.searchResult.first { it.review_id == "1" })
        // The like lands as a row pairing review "1" with user 1.
        waitUntil { Backend.forApp.table("review_likes").any { it["review_id"].asString == "1" && it["user_id"].asLong == 1L } }
    }

    /** Another user's review is reported with one of the stand-in's reasons. */
    @Test
    fun aReviewIsReported() {
        signIn()
        val activity = Robolectric.buildActivity(ReviewActivity::class.java, ReviewActivity.animeIntent(context, 1)).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.any { it is ReviewFragment && it.view != null } }
        val viewModel = activity.supportFragmentManager.fragments.filterIsInstance<ReviewFragment>().first().viewModel
        // The reasons and the reviews load separately, and both are needed before reporting.
        waitUntil { viewModel.flags.isNotEmpty() && viewModel.searchResult.any { it.review_id == "2" } }
        viewModel.reportReview(viewModel.searchResult.first { it.review_id == "2" }, viewModel.flags.last().review_flag_reason_id)
        // The last listed reason carries id 42, so that is the reason stored with the flag.
        waitUntil { Backend.forApp.table("review_flags").any { it["review_id"].asLong == 2L && it["reason_id"].asLong == 42L && it["user_id"].asLong == 1L } }
    }

    /** A user not verified has the delete offered on an own review still awaiting approval. */
    @Test
    fun anOwnPendingReviewOffersDelete() {
        signIn()
        // User 1 becomes unverified and review 1 becomes pending, which are the conditions under
        // which the delete should show.
        Backend.forApp.table("users").first { it["user_id"].asLong == 1L }.addProperty("verified", 0)
        Backend.forApp.table("reviews").first { it["id"].asLong == 1L }.addProperty("approve_status", 0)
        val activity = Robolectric.buildActivity(ReviewActivity::class.java, ReviewActivity.animeIntent(context, 2)).setup().get()
        // The lambda searches again on every call, since the cell only appears once the list
        // loads.
        val cell = { activity.window.decorView.allViews().filterIsInstance<ReviewCell>().firstOrNull() }
        waitUntil { cell() != null }
        cell()!!.binding.menu.performClick()
        // The menu's shown items, as its popup lists them.
        val items = {
            shadowOf(context).latestPopupWindow?.contentView?.allViews().orEmpty().filterIsInstance<ListView>()
                .flatMap { list -> (0 until list.adapter.count).map { (list.adapter.getItem(it) as MenuItem).title.toString() } }
        }
        waitUntil("the review's menu") { items().isNotEmpty() }
        assertTrue(context.getString(R.string.menu_remove) in items())
    }

    /** Under 400 characters the review can't be saved; a long enough one is sent and the screen closes. */
    @Test
    fun aShortReviewIsRefusedALongOneSent() {
        signIn()
        val activity = Robolectric.buildActivity(CreateReviewActivity::class.java, CreateReviewActivity.newIntent(context, 1)).setup().get()
        // The toolbar menu is filled after setup, so the test waits for its first item.
        waitUntil { activity.binding.toolbar.menu.size() > 0 }
        val done = activity.binding.toolbar.menu.getItem(0)
        activity.binding.edittext.setText("Too short.")
        // Ten characters is below the limit, so the done item stays disabled.
        assertFalse(done.isEnabled)
        // The phrase is 20 characters long, and 25 repeats make 500, which is over the
        // 400-character limit.
        activity.binding.edittext.setText("Clouds and pirates. ".repeat(25))
        assertTrue(done.isEnabled)
        activity.onOptionsItemSelected(done)
        waitUntil { activity.isFinishing }
        // The new review is checked only after the screen has finished.
        assertTrue(Backend.forApp.table("reviews").any { it["anime_id"].asLong == 1L && it["user_id"].asLong == 1L })
    }
}
