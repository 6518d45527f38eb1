package com.meltavex.android.ui.anime.characters

import android.widget.TextView
import com.google.gson.JsonObject
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.backend.user
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsFragment
import com.meltavex.android.ui.anime.characters.details.TopFanActivity
import com.meltavex.android.ui.anime.characters.details.group.GroupCharacterDetailsActivity
import com.meltavex.android.ui.anime.characters.details.TopFanFragment
import com.meltavex.android.ui.anime.characters.details.quote.QuoteListActivity
import com.meltavex.android.ui.anime.characters.details.quote.QuoteListFragment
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
        val user = Backend.forApp.table("users").first { it["user_id"].asLong == 1L }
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

    /** The page shows the character's rank by its lovers and its groups; flowers sent with a message make the sender a fan. */
    @Test
    fun pageShowsRankAndGroupsAndAMessageGiftMakesAFan() {
        signIn("ino@example.com")
        listOf(1201, 1202).forEach { user ->
            Backend.forApp.table("character_favorites").add(JsonObject().apply { addProperty("user_id", user); addProperty("character_id", 2) })
        }
        val activity = Robolectric.buildActivity(
            CharacterDetailsActivity::class.java,
            CharacterDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 2L, "Old Gale")
        ).setup().get()
        waitUntil("the group") { activity.window.decorView.texts().containsAll(listOf("Old Gale", "Cloud Crew")) }
        assertEquals("#1", activity.findViewById<TextView>(R.id.tagCount).text.toString())
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CharacterDetailsFragment>().first()

        fragment.viewModel.sendFlowers("For the old sailor.", 5, 5)
        waitUntil { fragment.viewModel.createCommentWithCoins.value?.peekContent() is Result.Success }
        assertEquals(495, Backend.forApp.user(1203)["coins"].asInt)
        assertEquals(1, Backend.forApp.table("character_fans").count { it["character_id"].asLong == 2L && it["user_id"].asLong == 1203L && it["coins"].asInt == 5 })
    }

    /** A character's top fans rank by the coins they gave; its quotes are listed. */
    @Test
    fun topFansAndQuotesAreListed() {
        signIn()
        Backend.forApp.table("character_fans").add(JsonObject().apply {
            addProperty("character_id", 2); addProperty("user_id", 1); addProperty("coins", 20)
        })
        val context = RuntimeEnvironment.getApplication()
        val fans = Robolectric.buildActivity(TopFanActivity::class.java, TopFanActivity.newIntent(context, 2)).setup().get()
        waitUntil { fans.supportFragmentManager.fragments.any { it is TopFanFragment && it.view != null } }
        val fanList = fans.supportFragmentManager.fragments.filterIsInstance<TopFanFragment>().first().viewModel.searchResult
        waitUntil { fanList.any { it.userId == 1L && it.coinsGifted == 20 && it.fansRank == 1 } }

        val quotes = Robolectric.buildActivity(QuoteListActivity::class.java, QuoteListActivity.newIntent(context, 1)).setup().get()
        waitUntil { quotes.supportFragmentManager.fragments.any { it is QuoteListFragment && it.view != null } }
        val quoteList = quotes.supportFragmentManager.fragments.filterIsInstance<QuoteListFragment>().first().viewModel.searchResult
        waitUntil { quoteList.any { it.quote == "The sky is a sea that never ends." } }
    }

    /** A character group's page lists its members. */
    @Test
    fun groupPageListsItsCharacters() {
        signIn()
        val intent = GroupCharacterDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 1, "Cloud Crew")
        val activity = Robolectric.buildActivity(GroupCharacterDetailsActivity::class.java, intent).setup().get()
        waitUntil { activity.window.decorView.texts().containsAll(listOf("Captain Rin", "Old Gale")) }
    }
}
