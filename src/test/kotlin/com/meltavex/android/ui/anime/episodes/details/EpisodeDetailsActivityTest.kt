/*
 * Robolectric tests that open the episode screen and check that what it does lands in the tables
 * of `Backend.forApp`. `openEpisode` signs in, starts the activity and waits in two steps: first
 * until the details fragment has a view, then until its view model holds the episode item. Every
 * test calls it first, so later `getEpisodeItem()!!` calls can rely on the item being present. The
 * screen-cap test drives a second activity by hand and then feeds its result back. It also
 * prepares the content resolver's shadow, because the host provides no MediaStore.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.anime.episodes.details.caps.ScreenCapsActivity
import com.meltavex.android.ui.anime.episodes.details.caps.ScreenCapsView
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowToast
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EpisodeDetailsActivityTest {
    /**
     * Shared by `openEpisode` for the intent and by the screen-cap test for the content resolver.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns both the activity and the fragment, because tests need the fragment's view model and
     * binding and the activity's shadow.
     */
    private fun openEpisode(): Pair<EpisodeDetailsActivity, EpisodeDetailsFragment> {
        signIn()
        // The checks below look up rows with `episode_id` 1, which is the episode this intent
        // opens.
        val intent = EpisodeDetailsActivity.newIntent(app, 1, 1, "Into the Clouds", "Yes")
        val activity = Robolectric.buildActivity(EpisodeDetailsActivity::class.java, intent).setup().get()
        // The fragment is attached asynchronously, so the test polls rather than reading
        // `fragments` once; a fragment whose view is still null would make `binding` unusable.
        waitUntil { activity.supportFragmentManager.fragments.any { it is EpisodeDetailsFragment && it.view != null } }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<EpisodeDetailsFragment>().first()
        // The view model fetches the episode after the view exists; waiting here keeps callers'
        // `getEpisodeItem()!!` from throwing.
        waitUntil { fragment.viewModel.getEpisodeItem() != null }
        return activity to fragment
    }

    /** The episode page loads the episode; a rating, a feeling and a comment reach the stand-in. */
    @Test
    fun episodePageTakesARatingAFeelingAndAComment() {
        val viewModel = openEpisode().second.viewModel
        viewModel.setRating(4)
        // `setRating` returns before the write reaches the backend, so the table is polled until a
        // row holds episode 1 with rating 4.
        waitUntil { Backend.forApp.table("episode_ratings").any { it["episode_id"].asLong == 1L && it["rating"].asInt == 4 } }
        viewModel.setFeeling(EmojiModel(0, "happy", "0%", "No"))
        // The feeling counts as stored only when the reloaded item lists "happy" as marked by this
        // user; `orEmpty()` covers a null feeling list.
        waitUntil { viewModel.getEpisodeItem()!!.episode_feeling.orEmpty().any { it.episode_feeling == "happy" && it.user_has_marked == "yes" } }
        viewModel.addComment("What a storm.", "No")
        // Only a row typed "episodes" with this exact text counts, so comments on other kinds of
        // targets cannot satisfy the wait.
        waitUntil { Backend.forApp.table("comments").any { it["comment_type"].asString == "episodes" && it["comment_text"].asString == "What a storm." } }
    }

    /** The page's header counts the stored ratings: opened again after a rating, it shows it. */
    @Test
    fun theHeaderCountsTheStoredRatings() {
        val viewModel = openEpisode().second.viewModel
        viewModel.setRating(6)
        waitUntil { Backend.forApp.table("episode_ratings").any { it["episode_id"].asLong == 1L && it["rating"].asInt == 6 } }
        // Counted after the rating has landed, so the count includes it; the header must then show
        // this number followed by a space inside its brackets.
        val count = Backend.forApp.table("episode_ratings").count { it["episode_id"].asLong == 1L }
        // A second activity is built from scratch, so the header is drawn from freshly loaded data
        // rather than from the first screen's state.
        val (again, _) = openEpisode()
        // For example, if three rows exist for episode 1, the header text must start with "6.0/10"
        // and contain "(3 ".
        waitUntil("the header") { again.window.decorView.texts().any { it.startsWith("6.0/10") && "($count " in it } }
    }

    /** Screen caps: the comment input opens the episode's caps; one picked is saved to Downloads and sent with a comment. */
    @Test
    fun aPickedScreenCapIsSavedAndSentWithAComment() {
        // The app config is taken from the backend's seed and stored before the screen opens, so
        // the screen reads it when it starts.
        Injekt.get<PreferenceHelper>().appConfigeration = Backend.forApp.seed["config"].asJsonObject["android"].toString()
        val (activity, fragment) = openEpisode()
        // Waits for both the three caps in the view model and a visible thumbnail button, since
        // clicking a button that is not shown would test nothing.
        waitUntil { fragment.viewModel.getScreenCaps().size == 3 && fragment.binding.socialInput.pickEpsThumbnail.isShown }
        fragment.binding.socialInput.pickEpsThumbnail.performClick()
        // Robolectric does not launch the caps screen itself, so the test takes the
        // started-for-result request and builds that activity from its intent.
        val request = shadowOf(activity).nextStartedActivityForResult
        val caps = Robolectric.buildActivity(ScreenCapsActivity::class.java, request.intent).setup().get()
        val cells = { caps.window.decorView.allViews().filterIsInstance<ScreenCapsView.PickThumbnailCell>() }
        // A cell counts as loaded only when its drawable is present and is not a plain
        // `ColorDrawable`, meaning a real image has replaced any flat fill.
        waitUntil { cells().size == 3 && cells().all { it.imageView.drawable.let { it != null && it !is ColorDrawable } } }
        // The first cell's label reads "00:01".
        assertEquals("00:01", cells().first().videoTextView.text.toString())
        cells().first().performClick()
        caps.findViewById<View>(R.id.next).performClick()
        // After Next, the save button becomes visible; the save path can only be driven from that
        // point.
        waitUntil { caps.findViewById<View>(R.id.saveImage).visibility == View.VISIBLE }

        // The host has no MediaStore: the new Downloads entry's stream and its path come from the resolver's shadow.
        val saved = ByteArrayOutputStream()
        shadowOf(app.contentResolver).apply {
            // Resets the id given to the next insert, so the inserted entry's URI is predictable
            // and matches the stream registered on the next line.
            setNextDatabaseIdForInserts(0)
            // Bytes the app writes to that entry are captured in `saved`.
            registerOutputStream(Uri.parse("${MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)}/1"), saved)
            setCursor(RoboCursor().apply { setColumnNames(listOf("_data")); setResults(arrayOf(arrayOf<Any>("/sdcard/Download/cap.jpg"))) })
        }
        caps.findViewById<View>(R.id.saveImage).performClick()
        // The toast is the signal that saving finished; reading `saved` earlier could see an empty
        // buffer.
        waitUntil { ShadowToast.shownToastCount() > 0 }
        // Kotlin bytes are signed, so each byte is masked: a byte of -1 becomes `-1 and 0xFF` =
        // 255 (0xFF) before comparing.
        assertEquals(listOf(0xFF, 0xD8), saved.toByteArray().take(2).map { it.toInt() and 0xFF })

        // A second Next ends the caps screen with its result set.
        caps.findViewById<View>(R.id.next).performClick()
        waitUntil { caps.isFinishing }
        // Results are not delivered automatically here, so the caps screen's code and intent are
        // handed to the episode screen by hand; without this the picked cap never reaches the
        // comment input.
        shadowOf(activity).receiveResult(request.intent, shadowOf(caps).resultCode, shadowOf(caps).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(caps).resultCode)
        // Sends the comment together with the picked cap.
        activity.findViewById<View>(R.id.message_send_btn).performClick()
        // Passes only if the stored comment has an `image_id` field that is not JSON null; a
        // missing field gives null, which is not `false`, so that fails too.
        waitUntil { Backend.forApp.table("comments").any { it["comment_type"].asString == "episodes" && it["image_id"]?.isJsonNull == false } }
    }
}
