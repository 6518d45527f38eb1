package com.meltavex.android.ui.manga

import com.meltavex.android.R
import com.meltavex.android.ui.more.MyListActivity
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
}
