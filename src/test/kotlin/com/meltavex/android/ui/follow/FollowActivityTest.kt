package com.meltavex.android.ui.follow

import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.ui.profile.row
import com.meltavex.android.ui.profile.signInAs
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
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
}
