package com.meltavex.android.ui.anime.characters

import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsFragment
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.util.result.Result
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CharacterDetailsActivityTest {

    /** Flowers cost their coins; a gift the coins left can't cover is refused and costs nothing. */
    @Test
    fun flowersCostCoinsAndTooFewAreRefused() {
        signIn()
        val user = Backend.forApp.user(1)
        user.addProperty("coins", 15)
        val activity = Robolectric.buildActivity(
            CharacterDetailsActivity::class.java,
            CharacterDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 1L, "Captain Rin")
        ).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.any { it is CharacterDetailsFragment && it.view != null } }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CharacterDetailsFragment>().first()
        waitUntil { "Captain Rin" in activity.window.decorView.texts() }

        fragment.viewModel.sendFlowers(null, 10, 10)
        waitUntil { fragment.viewModel.createCommentWithCoins.value?.peekContent() is Result.Success }
        assertEquals(5, user["coins"].asInt)
        assertEquals(1, Backend.forApp.table("character_fans").count { it["character_id"].asLong == 1L && it["user_id"].asLong == 1L })

        fragment.viewModel.sendFlowers(null, 10, 10)
        waitUntil { fragment.viewModel.createCommentWithCoins.value?.peekContent() is Result.Error }
        assertEquals(5, user["coins"].asInt)
    }
}
