/*
 * Seeds a stored search and a trending hashtag into the app's Room database, then opens the
 * recent-search screen. The test waits for both to show, clears them, and checks both the screen
 * and the stored row.
 */
package com.meltavex.android.ui.search

import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.model.HashtagTrendingItem
import com.meltavex.android.model.database.RecentSearch
import com.meltavex.android.ui.read
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class RecentSearchActivityTest {

    /** The stored searches and the trending hashtags show; clearing empties the searches. */
    @Test
    fun recentSearchesShowAndClear() {
        signIn()
        val db = Injekt.get<AppDatabase>()
        runBlocking {
            // Id 101 is the key that find(101) looks up below.
            db.recentSearch.insertOrUpdate(RecentSearch(101, "Lantern Road", 0, false, true))
            db.hashtagTrending.insert(listOf(HashtagTrendingItem(1, "skypirates", 12)))
        }
        val activity = Robolectric.buildActivity(RecentSearchActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil { "Lantern Road" in root.texts() && root.texts().any { "skypirates" in it } }

        activity.findViewById<android.view.View>(com.meltavex.android.R.id.recentSearchesClearAll).performClick()
        // Both must hold: the text is gone from the screen and the row with id 101 is no longer in
        // the database.
        waitUntil { "Lantern Road" !in root.texts() && read { db.recentSearch.find(101) } == null }
    }
}
