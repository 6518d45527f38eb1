package com.meltavex.android.ui.anime_list

import android.content.DialogInterface
import com.google.gson.JsonObject
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.search.SearchActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AnimeListActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun open(mode: AnimeListScreenMode) = Robolectric.buildActivity(
        AnimeListActivity::class.java, AnimeListActivity.newIntent(context, "List", null, mode)
    ).setup().get()

    /** A long press on a favourite manga asks to remove it; agreeing takes it off the list, here and on the stand-in. */
    @Test
    fun removingAFavouriteManga() {
        signIn()
        val favourites = Backend.forApp.table("manga_favorites")
        favourites.add(JsonObject().apply { addProperty("user_id", 1); addProperty("manga_id", 1) })
        val activity = open(AnimeListScreenMode.MANGA_MY_FAV)
        val root = activity.window.decorView
        waitUntil { "Ink and Iron" in root.texts() }
        generateSequence(root.withText("Ink and Iron")) { it.parent as? android.view.View }
            .first { it.isLongClickable }.performLongClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { "Ink and Iron" !in root.texts() }
        assertFalse(favourites.any { it["user_id"].asLong == 1L && it["manga_id"].asLong == 1L })
    }

    /** A page shorter than the page size ends the search list: no loading row follows the last anime. */
    @Test
    fun aShortPageEndsTheList() {
        signIn()
        val intent = android.content.Intent(context, SearchActivity::class.java).putExtra("only_anime_tab", true)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<AnimeListFragment>().first()
        waitUntil { fragment.listAdapter!!.itemCount > 0 && !fragment.viewModel.searching }
        assertEquals(Backend.forApp.table("anime").size, fragment.viewModel.animes.size)
        assertEquals(fragment.viewModel.animes.size, fragment.listAdapter!!.itemCount)
        fragment.recycler!!.scrollToPosition(fragment.listAdapter!!.itemCount - 1)
        waitUntil { !fragment.viewModel.searching }
        assertEquals(2, fragment.viewModel.nextImagesSearchOffset)
    }
}
