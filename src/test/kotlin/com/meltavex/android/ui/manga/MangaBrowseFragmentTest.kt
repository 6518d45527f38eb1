package com.meltavex.android.ui.manga

import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.more.MyListActivity
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.withText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MangaBrowseFragmentTest {

    /**
     * My lists' manga toggle shows the reading list in the manga grid; its Manhwa chip keeps the list's
     * manhwa only, none here (the seeded manhwa is planned, not read). A card shows the title's status.
     */
    @Test
    fun theGridShowsTheUsersListByType() {
        signIn()
        val activity = Robolectric.buildActivity(MyListActivity::class.java).setup().get()
        val root = activity.window.decorView
        root.findViewById<android.view.View>(R.id.manga).performClick()
        waitUntil { "Ink and Iron" in root.texts() }
        val card = root.allViews().filterIsInstance<MangaBrowseFragment.MangaCell>().first { "Ink and Iron" in it.texts() }
        assertEquals("مستمر", card.binding.seriesType.text.toString()) // publishing
        root.findViewById<android.view.View>(R.id.chip_manhwa).performClick()
        waitUntil { "القائمة فارغة" in root.texts() }
        assertFalse("Ink and Iron" in root.texts() || "Paper Moon" in root.texts())
    }

    /** A long press on a manga of my plan-to-read list and "Remove" take it off the list, on screen and on the server. */
    @Test
    fun removeTakesTheMangaOffTheList() {
        signIn()
        val activity = Robolectric.buildActivity(MyListActivity::class.java).setup().get()
        val root = activity.window.decorView
        root.findViewById<android.view.View>(R.id.manga).performClick()
        root.allViews().filterIsInstance<TabLayout>().first().getTabAt(2)!!.select()
        waitUntil("the planned manga") { "Paper Moon" in root.texts() }
        var cell = root.withText("Paper Moon")!!
        while (cell !is MangaBrowseFragment.MangaCell) cell = cell.parent as android.view.View
        cell.binding.root.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the removal") {
            Backend.forApp.table("manga_lists").none { it["manga_id"].asLong == 2L } && "Paper Moon" !in root.texts()
        }
    }
}
