/*
 * Drives SearchActivity and SearchFragment by setting the query text and then advancing the main
 * looper by one second. The one-second advance is how long the query waits before it searches. The
 * tests check found titles and accounts, paging through many accounts, the empty-list text, and
 * the progress indicator. Pager index 3 is used as the accounts tab.
 */
package com.meltavex.android.ui.search

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.home.host
import com.meltavex.android.ui.search.account.AccountSearchAdapter
import com.meltavex.android.ui.search.account.AccountSearchFragment
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.util.Theme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /**
     * Sets the query without submitting it, then moves the main looper on by one second so the
     * waiting search runs.
     */
    private fun type(activity: SearchActivity, query: String) {
        activity.binding.searchQuery.setQuery(query, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The typed name finds the anime, and, on the accounts tab, the account. */
    @Test
    fun findsAnimeAndAccountsByName() {
        signIn()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val root = activity.window.decorView
        type(activity, "lantern")
        // The absence of "Sky Pirates" shows that the results were filtered by the name and that
        // not every title is listed.
        waitUntil { "Lantern Road" in root.texts() && "Sky Pirates" !in root.texts() }

        activity.binding.pager.currentItem = 3
        type(activity, "kenji")
        waitUntil { "Kenji Mori" in root.texts() }
    }

    /** Accounts past the first page are listed once each, in order. */
    @Test
    fun listsEachFoundAccountOnceAcrossPages() {
        signIn()
        val backend = Backend.forApp
        // 80 users are added. Each name, from "Fan 5001" to "Fan 5080", starts with "Fan 50", so
        // the query below matches all of them and needs more than one page.
        val ids = (5001L..5080L).toList()
        val model = backend.table("users").first()
        // Each copy of the first user gets a new id and name and is marked as not verified.
        ids.forEach { id -> backend.table("users").add(model.deepCopy().apply { addProperty("user_id", id); addProperty("user_full_name", "Fan $id"); addProperty("verified", 0) }) }
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        activity.binding.pager.currentItem = 3
        type(activity, "Fan 50")
        val recycler = activity.supportFragmentManager.fragments.filterIsInstance<AccountSearchFragment>().single().binding.recycler
        // Reads the user ids of the items the paging adapter holds, taken from the ConcatAdapter
        // that wraps it.
        val shown = { (recycler.adapter as ConcatAdapter).adapters.filterIsInstance<AccountSearchAdapter>().single().snapshot().items.map { it.user_id } }
        // Each check scrolls to the last item so the next page is requested. The wait ends once
        // there are 80 distinct ids.
        waitUntil { recycler.scrollToPosition(recycler.adapter!!.itemCount - 1); shown().toSet().size == ids.size }
        // Comparing whole lists also catches duplicates and wrong order, which the set check above
        // does not.
        assertEquals(ids, shown())
    }

    /** A name that matches nothing says the list is empty. */
    @Test
    fun aSearchThatFindsNothingSaysSo() {
        signIn()
        // The extra limits the screen to its manga tab.
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("only_manga_tab", true)
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        type(activity, "zzzz")
        waitUntil { "القائمة فارغة" in activity.window.decorView.texts() }
    }

    /** Typing back to the searched name within the wait hides the progress again. */
    @Test
    fun retypingTheSearchedNameHidesTheProgress() {
        signIn()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        type(activity, "lantern")
        // The shorter query is set without advancing the looper, so only the final text is
        // searched for.
        activity.binding.searchQuery.setQuery("lanter", false)
        type(activity, "lantern")
        // Checked straight after typing, without a wait: once the same name has been typed back,
        // the progress indicator must already be gone.
        assertEquals(View.GONE, activity.binding.progressQuery.visibility)
    }

    /** The search screen opens on its anime tab, where the typed name finds the anime. */
    @Test
    fun theSearchScreenFindsAnimeOnItsFirstTab() {
        signIn()
        // Hosts the fragment directly rather than through SearchActivity.
        val search = host(SearchFragment())
        // The main screen makes the verified badge that the accounts tab's rows show.
        Theme.createVerifiedDrawable(search.requireContext())
        val root = search.requireView()
        search.binding.searchQuery.setQuery("lantern", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { "Lantern Road" in root.texts() && "Sky Pirates" !in root.texts() }
    }
}
