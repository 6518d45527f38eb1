/*
 * Robolectric tests for the list screens behind "my favourites" and search, and for the search
 * filter sheet. Each test signs in, may seed or adjust the backend's tables or the preferences,
 * and builds an activity. It then drives it through views and the list fragment's view model,
 * polling with `waitUntil` because loading is asynchronous. The filter tests share one pattern. A
 * local `filterSheet` taps the filter action, binds `DialogFilterBinding` to the latest dialog
 * through the reset button's parent, and checks a layout rule on every opening. `@Config` fixes a
 * phone-sized screen, so the on-screen checks have a known height.
 */
package com.meltavex.android.ui.anime_list

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.google.android.material.chip.Chip
import com.google.gson.JsonObject
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.DialogFilterBinding
import com.meltavex.android.model.filter.Year
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.message.tap
import com.meltavex.android.ui.search.SearchActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class AnimeListActivityTest {
    /**
     * The application, used for building intents.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Every list in this class opens with the title "List" and no second argument; only the mode
     * changes.
     */
    private fun open(mode: AnimeListScreenMode) = Robolectric.buildActivity(
        AnimeListActivity::class.java, AnimeListActivity.newIntent(context, "List", null, mode)
    ).setup().get()

    /** A long press on a favourite manga asks to remove it; agreeing takes it off the list, here and on the stand-in. */
    @Test
    fun removingAFavouriteManga() {
        signIn()
        val favourites = Backend.forApp.table("manga_favorites")
        // The favourite row is added before the screen opens, so the first load already contains
        // "Ink and Iron".
        favourites.add(JsonObject().apply { addProperty("user_id", 1); addProperty("manga_id", 1) })
        val activity = open(AnimeListScreenMode.MANGA_MY_FAV)
        val root = activity.window.decorView
        waitUntil { "Ink and Iron" in root.texts() }
        // The text view itself may not take long presses, so the test walks up through its parents
        // to the first long-clickable one. The walk stops when a parent is not a `View`, and
        // `first` throws if no such ancestor exists.
        generateSequence(root.withText("Ink and Iron")) { it.parent as? android.view.View }
            .first { it.isLongClickable }.performLongClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The row must leave the screen, and then the table must lose the matching row as well.
        waitUntil { "Ink and Iron" !in root.texts() }
        assertFalse(favourites.any { it["user_id"].asLong == 1L && it["manga_id"].asLong == 1L })
    }

    /** A page shorter than the page size ends the search list: no loading row follows the last anime. */
    @Test
    fun aShortPageEndsTheList() {
        signIn()
        // This extra limits the search screen to its anime tab, so the first list fragment found
        // is the anime list.
        val intent = android.content.Intent(context, SearchActivity::class.java).putExtra("only_anime_tab", true)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<AnimeListFragment>().first()
        // `searching` is checked together with the count, so the first page must be fully applied,
        // not just begun.
        waitUntil { fragment.listAdapter!!.itemCount > 0 && !fragment.viewModel.searching }
        // Every row of the anime table arrives in the first page, which makes that page shorter
        // than a full one.
        assertEquals(Backend.forApp.table("anime").size, fragment.viewModel.animes.size)
        // The adapter holds exactly one item per anime, so no trailing loading row exists.
        assertEquals(fragment.viewModel.animes.size, fragment.listAdapter!!.itemCount)
        // Scrolling to the last item is what would ask for another page.
        fragment.recycler!!.scrollToPosition(fragment.listAdapter!!.itemCount - 1)
        // Waits for any request set off by the scroll to finish before the offset is read.
        waitUntil { !fragment.viewModel.searching }
        // Checks the offset the view model holds after reaching the end of the list.
        assertEquals(2, fragment.viewModel.nextImagesSearchOffset)
    }

    /**
     * Search › Filter › Reset on the anime and the manga tab: the chips read (unmirrored) before and after,
     * and the manga sheet gets its own chips back, with no anime-only headings.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun resetKeepsEachSheetsChipsReadable() {
        signIn()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // A chip reads unmirrored when its `scaleX` times its parent's `scaleX` is 1. For example,
        // chip -1 with parent -1 gives 1 and passes, while chip 1 with parent -1 gives -1 and
        // fails. An empty chip list also fails.
        fun DialogFilterBinding.assertChipsRead() = root.allViews().filterIsInstance<Chip>()
            .let { chips -> assertTrue(chips.isNotEmpty() && chips.all { it.scaleX * (it.parent as View).scaleX == 1f }) }
        fun filterSheet(): DialogFilterBinding {
            activity.findViewById<View>(R.id.action_filter).tap()
            // The reset button's parent is taken as the root of the sheet's layout, so the binding
            // is built from the dialog shown last.
            return DialogFilterBinding.bind(ShadowDialog.getLatestDialog().findViewById<View>(R.id.reset_btn).parent as View)
                .apply { assertChipsRead() }
        }
        // Reset on the anime tab comes first; the chips must read correctly both before and after
        // it.
        filterSheet().apply { resetBtn.tap(); assertChipsRead() }

        (activity.binding.tabs.getChildAt(0) as ViewGroup).getChildAt(1).tap()
        filterSheet().apply {
            // Checking the first status chip gives Reset something to clear.
            animeStatusTags.getChildAt(0).tap()
            resetBtn.tap()
            assertChipsRead()
            val status = animeStatusTags.allViews().filterIsInstance<Chip>()
            // After Reset, the status group holds exactly the manga status labels, in the order
            // `MangaStatusFilter` lists them.
            assertEquals(MangaStatusFilter().values.toList(), status.map { it.text.toString() })
            assertFalse(status.any { it.isChecked })
            // `isShown` is false for a view that is hidden or has a hidden ancestor, so none of
            // the three anime-only parts may appear on the manga sheet.
            assertFalse(ageRatingHeader.isShown || seasonHeader.isShown || animeStudioToggle.isShown)
        }
    }

    /**
     * With some 40 years from the launch sync the sheet's chips scroll under it: Apply and Reset stay on the
     * screen, a touch on YEARS hides the year chips and a second shows them, and a picked year filters the list.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aLongFilterSheetKeepsApplyAndResetOnScreen() {
        signIn()
        // The range gives forty `Year` entries, newest first, stored before the screen opens so
        // the sheet builds a chip for each.
        Injekt.get<PreferenceHelper>().appYears().set((2027 downTo 1988).map { Year("$it") })
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val viewModel = activity.supportFragmentManager.fragments.filterIsInstance<AnimeListFragment>().first().viewModel
        // A view counts as on screen when its top is at or below 0, it has a height, and its
        // bottom does not pass the display height. For example, top 600 with height 50 fails on a
        // 640-pixel display, because 650 > 640.
        fun View.onScreen() = IntArray(2).also { getLocationOnScreen(it) }[1]
            .let { it >= 0 && height > 0 && it + height <= resources.displayMetrics.heightPixels }
        fun filterSheet(): DialogFilterBinding {
            activity.findViewById<View>(R.id.action_filter).tap()
            return DialogFilterBinding.bind(ShadowDialog.getLatestDialog().findViewById<View>(R.id.reset_btn).parent as View)
                .apply { assertTrue(applyBtn.onScreen() && resetBtn.onScreen()) }
        }
        filterSheet().apply {
            // The first tap hides the year chips and the second shows them again.
            animeYearToggle.tap()
            assertFalse(animeYearTags.isShown)
            animeYearToggle.tap()
            assertTrue(animeYearTags.isShown)
            // `withText` returns null if no view has that text, so a missing year chip fails here.
            animeYearTags.withText("2021")!!.tap()
            applyBtn.tap()
        }
        // Only "Sky Pirates" matches the picked year, and the list must equal exactly that.
        waitUntil { !viewModel.searching && viewModel.animes.map { it.anime_name } == listOf("Sky Pirates") }
        // Reopening the sheet with a filter applied runs the on-screen check again.
        filterSheet()
    }
}
