/*
 * Checks that My lists first shows the anime being watched and switches to the manga being read
 * after the manga toggle. The favourites screen must show the favourite anime.
 */
package com.meltavex.android.ui.more

import com.meltavex.android.R
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyListsTest {

    /** My lists open on the anime being watched; the toggle shows the manga being read. */
    @Test
    fun myListsShowEachStatusOfAnimeAndManga() {
        signIn()
        val activity = Robolectric.buildActivity(MyListActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The anime list must load before the toggle is pressed, so the manga title seen next
        // comes from the switch.
        waitUntil { "Sky Pirates" in root.texts() }
        activity.findViewById<android.view.View>(R.id.manga).performClick()
        waitUntil { "Ink and Iron" in root.texts() }
    }

    @Test
    fun favouritesShowTheFavouriteAnime() {
        signIn()
        val root = Robolectric.buildActivity(MyFavAnimeMangaActivity::class.java).setup().get().window.decorView
        waitUntil { "Quiet Forest" in root.texts() }
    }
}
