/*
 * Checks the followers screen of user 2: two added follow rows show their users' names, and 80
 * added followers, loaded page by page as the list scrolls, each appear exactly once and in id
 * order.
 */
package com.meltavex.android.ui.follow

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.backend.user
import com.meltavex.android.ui.profile.row
import com.meltavex.android.ui.profile.signInAs
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FollowActivityTest {
    @Test
    fun listsTheUsersFollowers() {
        val backend = signInAs(2)
        backend.table("follows").add(row("follower_id" to 1, "following_id" to 2))
        backend.table("follows").add(row("follower_id" to 3, "following_id" to 2))
        val activity = Robolectric.buildActivity(
            FollowActivity::class.java, FollowActivity.intentFollowers(RuntimeEnvironment.getApplication(), 2)
        ).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { recycler.texts().containsAll(listOf("Sakura Haruno", "Hinata Hyuga")) }
    }

    /** 80 followers come in pages of 25: scrolled to the end, the list has each of them once. */
    @Test
    fun listsEachFollowerOnceAcrossPages() {
        val backend = signInAs(2)
        // Each fan is a deep copy of user 3 with a fresh id and name, so no two rows share an id.
        // At 25 per page, 80 followers take four loads, and the last load holds 5.
        val ids = (5001L..5080L).toList()
        ids.forEach { id ->
            backend.table("users").add(backend.user(3).deepCopy().apply { addProperty("user_id", id); addProperty("user_full_name", "Fan $id") })
            backend.table("follows").add(row("follower_id" to id, "following_id" to 2))
        }
        val activity = Robolectric.buildActivity(
            FollowActivity::class.java, FollowActivity.intentFollowers(RuntimeEnvironment.getApplication(), 2)
        ).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        // Reads the paging adapter's current snapshot from inside the ConcatAdapter; single()
        // fails unless exactly one FollowAdapter is present.
        val shown = { (recycler.adapter as ConcatAdapter).adapters.filterIsInstance<FollowAdapter>().single().snapshot().items.map { it.user_id } }
        // Each poll scrolls to the last item so that the next page is reached, and the wait ends
        // once 80 distinct ids are shown.
        waitUntil { recycler.scrollToPosition(recycler.adapter!!.itemCount - 1); shown().toSet().size == ids.size }
        // Comparing with the full id list, order included, also catches repeated items and a
        // different order, which the distinct-count wait alone lets through.
        assertEquals(ids, shown())
    }
}
