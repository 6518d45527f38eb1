/*
 * Drives the recommendation screens under Robolectric and checks the results in the Backend's
 * "recommendations" table: the list activity in its list, my-recommendations and per-title modes,
 * the details screen and the create composer. Each test signs in, builds an activity from a mode
 * intent, waits for known rows to show, and then acts through the views. When one screen opens
 * another, the test takes the intent from shadowOf(...).nextStartedActivity and builds the next
 * activity from it, so extras carry over as the app set them. The composer's result is passed back
 * with receiveResult. The fixture ids 1 and 2 are used throughout, and the signed-in user is
 * expected to be id 1.
 */
package com.meltavex.android.ui.recommend

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.github.salomonbrys.kotson.jsonObject
import com.google.android.material.appbar.MaterialToolbar
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.message.tap
import com.meltavex.android.ui.recommend.create.CreateRecommendationActivity
import com.meltavex.android.ui.recommend.details.RecommendationDetailsActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RecommendationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each read fetches the table from Backend.forApp
     * again.
     */
    private val recommendations get() = Backend.forApp.table("recommendations")

    /**
     * Depth-first walk in child order. The cell check comes before the ViewGroup branch, so a
     * matching cell is returned whole and its own children are not searched.
     */
    private fun View.cells(): List<RecommendationListFragment.RecommendationCell> = when (this) {
        is RecommendationListFragment.RecommendationCell -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).cells() }
        else -> emptyList()
    }

    /** A tall screen: the list shows every row, the one another test adds above too. */
    @Test
    @Config(qualifiers = "h2000dp")
    fun opensARecommendationFromTheListAndLikesIt() {
        signIn()
        val list = Robolectric.buildActivity(RecommendationListActivity::class.java,
            RecommendationListActivity.newIntent(app, RecommendationListsScreenMode.ANIME_LIST_RECOMMENDATION)).setup().get()
        // Waiting for a known comment text means the list has loaded and bound its rows before the
        // cells are searched.
        waitUntil { "More adventure." in list.window.decorView.texts() }
        // The cell is chosen by its bound model id rather than by position, so a row added by
        // another test does not shift the choice. An unbound cell has a null model and never
        // matches.
        list.window.decorView.cells().first { it.model?.id == 2L }.binding.recommendationReadMore.performClick()
        // Under Robolectric the click only records the start. This intent is checked here and then
        // reused to build the details screen.
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(RecommendationDetailsActivity::class.java.name, intent.component?.className)

        // Reads the table again on every call. It is true when the likes array of row 2 holds user
        // id 1.
        val likes = { recommendations.first { it["id"].asLong == 2L }["likes"].asJsonArray.any { it.asLong == 1L } }
        // Taken before the click. The test then waits only for the value to flip, so it passes
        // whether or not the fixture starts with user 1 in the array.
        val liked = likes()
        val details = Robolectric.buildActivity(RecommendationDetailsActivity::class.java, intent).setup().get()
        // The button is looked up until it exists, because the details content can be inflated
        // after its data loads.
        waitUntil { details.findViewById<View>(R.id.recommendationLikeButton) != null }
        details.findViewById<View>(R.id.recommendationLikeButton).performClick()
        waitUntil { likes() != liked }
    }

    /** A title's "more" list: the cover of a recommended title opens that title, not the one the list is for. */
    @Test
    fun compactCellsCoverOpensTheRecommendedTitle() {
        signIn()
        val more = Robolectric.buildActivity(RecommendationListActivity::class.java, RecommendationListActivity.animeIntent(app, 2)).setup().get()
        var cell: RecommendationListFragment.RecommendedCell? = null
        // The lambda stores the found cell in cell as a side effect, so cell is set once the wait
        // ends.
        waitUntil { more.window.decorView.allViews().filterIsInstance<RecommendationListFragment.RecommendedCell>().firstOrNull()?.also { cell = it } != null }
        assertEquals("Sky Pirates", cell!!.binding.title.text.toString())
        cell!!.binding.cover.tap()
        val page = shadowOf(more).nextStartedActivity
        // Class and extra are compared as one pair so a failure shows both. The -1 default makes a
        // missing anime_id fail: the expected value is title 1, not title 2, which the list is
        // for.
        assertEquals(SeriesActivity::class.java.name to 1L, page.component?.className to page.getLongExtra("anime_id", -1))
    }

    @Test
    fun deletesOneOfMyRecommendations() {
        signIn()
        val mine = Robolectric.buildActivity(RecommendationListActivity::class.java,
            RecommendationListActivity.newIntent(app, RecommendationListsScreenMode.ANIME_MY_RECOMMENDATION)).setup().get()
        waitUntil { "Same calm wonder." in mine.window.decorView.texts() }
        // Row 1's delete opens a MaterialDialog, and only its positive button performs the delete.
        mine.window.decorView.cells().first { it.model?.id == 1L }.binding.delete.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The server row is checked first, then the list refresh that drops its text.
        waitUntil { recommendations.none { it["id"].asLong == 1L } }
        waitUntil { "Same calm wonder." !in mine.window.decorView.texts() }
    }

    /** My recommendations' create item opens the composer of the kind the toggle shows; it stores the two picked titles, and the open list shows the new one on return. */
    @Test
    fun createsARecommendationFromTwoPickedTitles() {
        signIn()
        val mine = Robolectric.buildActivity(RecommendationListActivity::class.java,
            RecommendationListActivity.newIntent(app, RecommendationListsScreenMode.ANIME_MY_RECOMMENDATION)).setup().get()
        // single() requires exactly one toolbar in the tree. Item 0 of its menu is the create item
        // used twice below.
        val menu = mine.window.decorView.allViews().filterIsInstance<MaterialToolbar>().single().menu
        mine.findViewById<View>(R.id.manga).performClick()
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        // With the manga toggle on, the create item starts the composer with mode "MANGA".
        // nextStartedActivity takes this intent off the queue, so the later read gets the second
        // start.
        assertEquals("MANGA", shadowOf(mine).nextStartedActivity.getStringExtra("mode"))
        // Switching back to anime before the second create, so the composer built below is the
        // anime one.
        mine.findViewById<View>(R.id.anime).performClick()
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        // Fetches published series through the app's own Retrofit service (offset 0, limit 30,
        // empty name). These are the same Series objects a picker would return. Titles 1 and 2
        // must be among these first 30.
        val series = runBlocking {
            RetroFactory(app).createService(SeriesEndpoint::class.java)
                .seriesPublished(jsonObject("_offset" to 0, "_limit" to 30, "list_type" to "filter", "anime_name" to "").toString())
        }.response!!.data!!
        val create = shadowOf(mine).nextStartedActivity
        val activity = Robolectric.buildActivity(CreateRecommendationActivity::class.java, create).setup().get()
        val forest = series.first { it.anime_id == 2L }
        val pirates = series.first { it.anime_id == 1L }
        // Stands in for the picker screen. The image click starts an activity for result; the
        // extra name the composer reads back comes from that request's "arg_model_key", and the
        // chosen Series is returned under it with RESULT_OK.
        fun pick(view: Int, picked: com.meltavex.android.model.media.Series) {
            activity.findViewById<View>(view).performClick()
            val request = shadowOf(activity).nextStartedActivityForResult
            val key = request.intent.getStringExtra("arg_model_key")
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(key, picked))
        }
        // The first image sets the recommended-for title (id 2) and the second the recommended
        // title (id 1). That gives the expected [2, 1, 1] below, with user 1 last.
        pick(R.id.seriesImage, forest)
        pick(R.id.seriesImageRecommended, pirates)
        activity.findViewById<android.widget.EditText>(R.id.commentEditText).setText("Both feel like a long summer.")
        activity.findViewById<View>(R.id.recommendationComment).performClick()
        // The composer finishes only after its submit has completed, so the new row is expected to
        // exist once isFinishing turns true.
        waitUntil { activity.isFinishing }
        // Assumes the new row is appended at the end of the table.
        val made = recommendations.last()
        assertEquals(listOf(2L, 1L, 1L),
            listOf(made["title_id"].asLong, made["recommended_id"].asLong, made["user_id"].asLong))
        assertEquals("Both feel like a long summer.", made["comment"].asString)
        // The original create intent and the composer's result code are handed back to the list.
        // That result is what makes the open list show the new comment.
        shadowOf(mine).receiveResult(create, shadowOf(activity).resultCode, null)
        waitUntil { "Both feel like a long summer." in mine.window.decorView.texts() }
    }
}
