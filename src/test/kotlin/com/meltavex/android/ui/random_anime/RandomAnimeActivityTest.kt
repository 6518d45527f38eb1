package com.meltavex.android.ui.random_anime

import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.message.tap
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The card stack's first layout and the list call can take longer than 15 s when every core is busy. */
private const val LOADED_MACHINE_WAIT = 45_000L

@RunWith(RobolectricTestRunner::class)
class RandomAnimeActivityTest {

    /** The top card's list button opens the user's lists; a tap on a row puts the anime in "watching" on the stand-in and checks the row. */
    @Test
    fun aCardsAnimeGoesIntoAList() {
        signIn()
        // The stand-in deals the cards in a random order: with no title in a list yet, the tap always adds.
        Backend.forApp.table("anime_lists").removeIf { it["user_id"].asLong == 1L }
        val activity = Robolectric.buildActivity(RandomAnimeActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first() as RandomAnimeFragment
        waitUntil(timeoutMs = LOADED_MACHINE_WAIT) { fragment.viewModel.results.isNotEmpty() && activity.window.decorView.texts().isNotEmpty() }
        activity.window.decorView.findViewById<android.view.View>(R.id.mylist_group).tap()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<android.view.View>(R.id.btn_watching).tap()
        waitUntil(timeoutMs = LOADED_MACHINE_WAIT) {
            Backend.forApp.table("anime_lists").any {
                it["user_id"].asLong == 1L && it["list"].asString == "watching" &&
                    fragment.viewModel.results.any { a -> a.anime_id == it["anime_id"].asLong }
            }
        }
        waitUntil { sheet.findViewById<android.view.View>(R.id.check_watching).isShown }
    }
}
