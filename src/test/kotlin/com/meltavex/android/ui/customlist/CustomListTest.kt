/*
 * Drives the custom-list screens against the backend's tables: browsing and liking public lists,
 * creating a list from the user's own lists, and adding a title to a list from its series page.
 * Each test acts through views or cell delegates, then reads custom_lists or custom_list_items to
 * see the change.
 */
package com.meltavex.android.ui.customlist

import com.meltavex.android.ui.allViews
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.info.SeriesFragment
import com.meltavex.android.ui.customlist.create.CreateCustomListActivity
import com.meltavex.android.ui.more.AnimeMangaCustomListActivity
import com.meltavex.android.ui.more.MyCustomListActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomListTest {
    /**
     * A getter, so every use reads Backend.forApp afresh rather than keeping whatever instance
     * existed when the test object was built.
     */
    private val backend get() = Backend.forApp

    private inline fun <reified T : View> View.all(): List<T> = allViews().filterIsInstance<T>()

    /**
     * Takes the first row whose title matches and throws NoSuchElementException when none does;
     * with duplicate titles the earliest row wins.
     */
    private fun list(title: String) = backend.table("custom_lists").first { it["title"].asString == title }

    @Test
    fun browsesThePublicListsAndLikesOne() {
        signIn()
        val root = Robolectric.buildActivity(AnimeMangaCustomListActivity::class.java).setup().get().window.decorView
        waitUntil { "Moderator picks" in root.texts() }
        assertTrue("Cloud adventures" in root.texts())
        assertTrue("Drafts" !in root.texts())
        // Cells whose model is still null are passed over, and the like button of the matching
        // cell is clicked directly.
        root.all<StackCell>().first { it.model?.title == "Moderator picks" }.like.performClick()
        // The like is checked in the backend: the list's likes array must come to hold 1, the same
        // user id the create test below expects on a new list.
        waitUntil { list("Moderator picks")["likes"].asJsonArray.any { it.asLong == 1L } }
    }

    @Test
    fun createsAListFromMyListsAndRefusesOneWithoutAName() {
        signIn()
        val mine = Robolectric.buildActivity(MyCustomListActivity::class.java).setup().get()
        waitUntil { "Cloud adventures" in mine.window.decorView.texts() }
        mine.window.decorView.all<com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton>().first().performClick()
        // Reading nextStartedActivityForResult means the button must start the create screen for a
        // result, not with a plain start.
        val intent: Intent = shadowOf(mine).nextStartedActivityForResult.intent
        assertEquals(CreateCustomListActivity::class.java.name, intent.component?.className)

        val create = Robolectric.buildActivity(CreateCustomListActivity::class.java, intent).setup().get()
        // This is the row count before the empty-name attempt, so the assertion after it proves
        // nothing was written.
        val count = backend.table("custom_lists").size
        create.binding.addList.performClick()
        assertNotNull(create.binding.listName.error)
        assertEquals(count, backend.table("custom_lists").size)

        create.binding.listName.editText!!.setText("Rainy days")
        create.binding.addList.performClick()
        // The result code and the new row are read only once the screen is finishing.
        waitUntil { create.isFinishing }
        assertNull(create.binding.listName.error)
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        assertEquals(1L, list("Rainy days")["user_id"].asLong)
    }

    @Test
    fun addsATitleToMyListAndTakesItOut() {
        signIn()
        val page = Robolectric.buildActivity(SeriesActivity::class.java,
            SeriesActivity.animeIntent(RuntimeEnvironment.getApplication(), 2, "Quiet Forest")).setup().get()
        waitUntil { page.supportFragmentManager.fragments.any { it is SeriesFragment && it.view != null } }
        shadowOf(page).clickMenuItem(1)
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(AddToCustomListActivity::class.java.name, intent.component?.className)
        val root = Robolectric.buildActivity(AddToCustomListActivity::class.java, intent).setup().get().window.decorView
        waitUntil { "Cloud adventures" in root.texts() }
        val listId = list("Cloud adventures")["id"].asLong
        fun held() = backend.table("custom_list_items").any { it["custom_list_id"].asLong == listId && it["title_id"].asLong == 2L }
        val cell = root.all<UserStackCell>().first { it.model?.title == "Cloud adventures" }
        // Calls the delegate's check callback directly with the cell's current model. The first
        // call must add the pairing, and the second, made after that lands, must remove it again.
        cell.delegate!!.onCheckClick(cell, cell.model!!)
        waitUntil { held() }
        cell.delegate!!.onCheckClick(cell, cell.model!!)
        waitUntil { !held() }
    }
}
