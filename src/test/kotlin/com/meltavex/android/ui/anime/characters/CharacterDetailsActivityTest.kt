/*
 * Robolectric tests that drive the character detail, top-fan, quote-list and group screens against
 * the in-memory Backend.forApp tables. Each test signs in, seeds or edits table rows, builds an
 * activity from its newIntent factory, and then polls with waitUntil until views or view-model
 * values settle. It then checks both what is on screen and what changed in the tables. When a test
 * follows a link to another screen, it builds the next activity from the intent the page started,
 * so the intent's extras are exercised too.
 */
package com.meltavex.android.ui.anime.characters

import android.graphics.Rect
import android.view.View
import android.widget.EditText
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
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.message.tap
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.withText
import com.meltavex.android.util.result.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CharacterDetailsActivityTest {

    /** The flower card opens the sheet: 10 flowers, picked by their whole "x 10" cell, with a message cost 10 coins; a gift the coins left can't cover is refused and costs nothing. */
    @Test
    fun flowersCostCoinsAndTooFewAreRefused() {
        signIn()
        // The same row object is read again after each gift, so the balance checks rely on the
        // gift code changing this row in place.
        val user = Backend.forApp.table("users").first { it["user_id"].asLong == 1L }
        // Fifteen coins cover one 10-coin gift (15 - 10 = 5) but not a second one, which sets up
        // the refusal case.
        user.addProperty("coins", 15)
        val activity = Robolectric.buildActivity(
            CharacterDetailsActivity::class.java,
            CharacterDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 1L, "Captain Rin")
        ).setup().get()
        // The fragment's view must exist before its viewModel is read and before the flower card
        // can be found.
        waitUntil { activity.supportFragmentManager.fragments.any { it is CharacterDetailsFragment && it.view != null } }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CharacterDetailsFragment>().first()
        // Waiting for the name ensures the page has loaded before the flower card is tapped.
        waitUntil { "Captain Rin" in activity.window.decorView.texts() }
        // Each call opens a new sheet and takes the most recently shown dialog, so the second gift
        // works on a fresh sheet rather than the closed one.
        fun send(message: String) {
            activity.findViewById<View>(R.id.flower_container).tap()
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            // The amount reads whole inside its cell, and a touch on it picks it.
            val ten = sheet.withText("x 10")!!
            // getGlobalVisibleRect returns true and its width matches the view's width only when
            // the amount cell is not clipped horizontally.
            assertTrue(Rect().let { ten.getGlobalVisibleRect(it) && it.width() == ten.width })
            ten.tap()
            // single() fails if the sheet holds no EditText or more than one.
            sheet.allViews().filterIsInstance<EditText>().single().setText(message)
            sheet.withText(activity.getString(R.string.send))!!.tap()
        }

        send("For the captain.")
        // The test waits on the view model's result rather than on the UI, because that result is
        // what follows the backend write.
        waitUntil { fragment.viewModel.createCommentWithCoins.value?.peekContent() is Result.Success }
        assertEquals(5, user["coins"].asInt)
        // Counting rather than checking existence also catches a duplicate fan row for the same
        // gift.
        assertEquals(1, Backend.forApp.table("character_fans").count { it["character_id"].asLong == 1L && it["user_id"].asLong == 1L && it["coins"].asInt == 10 })

        send("Once more.")
        // A 10-coin gift with 5 coins left must come back as an Error.
        waitUntil { fragment.viewModel.createCommentWithCoins.value?.peekContent() is Result.Error }
        // The balance stays at 5, so a refused gift deducts nothing, not even part of its cost.
        assertEquals(5, user["coins"].asInt)
    }

    /** The page shows the character's rank by its lovers and its groups; flowers sent with a message make the sender a fan. */
    @Test
    fun pageShowsRankAndGroupsAndAMessageGiftMakesAFan() {
        signIn("ino@example.com")
        // Two other users mark character 2 as a favorite; the tagCount check below expects "#1"
        // once these rows exist.
        listOf(1201, 1202).forEach { user ->
            Backend.forApp.table("character_favorites").add(JsonObject().apply { addProperty("user_id", user); addProperty("character_id", 2) })
        }
        val activity = Robolectric.buildActivity(
            CharacterDetailsActivity::class.java,
            CharacterDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 2L, "Old Gale")
        ).setup().get()
        waitUntil("the group") { activity.window.decorView.texts().containsAll(listOf("Old Gale", "Cloud Crew")) }
        assertEquals("#1", activity.findViewById<TextView>(R.id.tagCount).text.toString())
        // The fragment is looked up only after the group name shows, so its viewModel is ready.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CharacterDetailsFragment>().first()

        // This calls the view model directly, skipping the flower sheet used in the first test.
        fragment.viewModel.sendFlowers("For the old sailor.", 5, 5)
        waitUntil { fragment.viewModel.createCommentWithCoins.value?.peekContent() is Result.Success }
        // 495 is the balance the signed-in user 1203 is expected to hold once the 5-coin gift is
        // taken.
        assertEquals(495, Backend.forApp.user(1203)["coins"].asInt)
        assertEquals(1, Backend.forApp.table("character_fans").count { it["character_id"].asLong == 2L && it["user_id"].asLong == 1203L && it["coins"].asInt == 5 })
    }

    /** The character page's quotes and top fans stand under their headings; each "load more" opens the full list: fans rank by the coins they gave. */
    @Test
    fun topFansAndQuotesOpenFromThePage() {
        signIn()
        // Fans give 20, 50 and 30 coins, so user 1202 with 50 should rank first.
        listOf(1201L to 20, 1202L to 50, 1203L to 30).forEach { (userId, coins) ->
            Backend.forApp.table("character_fans").add(JsonObject().apply {
                addProperty("character_id", 1); addProperty("user_id", userId); addProperty("coins", coins)
            })
        }
        // The quotes get ids 10 and 11 from 10 + i.
        listOf("Wind first, then the sails.", "Hold the line!").forEachIndexed { i, quote ->
            Backend.forApp.table("character_quotes").add(JsonObject().apply {
                addProperty("id", 10 + i); addProperty("character_id", 1); addProperty("quote", quote); addProperty("votes", 0)
            })
        }
        val page = Robolectric.buildActivity(
            CharacterDetailsActivity::class.java,
            CharacterDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 1L, "Captain Rin")
        ).setup().get()
        val root = page.window.decorView
        waitUntil("both load-more links") {
            root.findViewById<View>(R.id.topFanHeaderLoadMore)?.isShown == true && root.findViewById<View>(R.id.quotesHeaderLoadMore).isShown
        }
        // The combined texts of the two header views must equal exactly the two heading strings,
        // quotes first.
        assertEquals(listOf(page.getString(R.string.character_quotes), page.getString(R.string.character_top_fans)),
            listOf(R.id.quotes_header, R.id.top_fan_container).flatMap { root.findViewById<View>(it).texts() })

        root.findViewById<View>(R.id.topFanHeaderLoadMore).performClick()
        // nextStartedActivity hands back the intent the click launched, and the fan screen is
        // built from it.
        val fans = Robolectric.buildActivity(TopFanActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        waitUntil { fans.supportFragmentManager.fragments.any { it is TopFanFragment && it.view != null } }
        val fanList = fans.supportFragmentManager.fragments.filterIsInstance<TopFanFragment>().first().viewModel.searchResult
        // The result list fills asynchronously, so the test polls until user 1202 appears with 50
        // coins at rank 1.
        waitUntil { fanList.any { it.userId == 1202L && it.coinsGifted == 50 && it.fansRank == 1 } }

        root.findViewById<View>(R.id.quotesHeaderLoadMore).performClick()
        val quotes = Robolectric.buildActivity(QuoteListActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        waitUntil { quotes.supportFragmentManager.fragments.any { it is QuoteListFragment && it.view != null } }
        val quoteList = quotes.supportFragmentManager.fragments.filterIsInstance<QuoteListFragment>().first().viewModel.searchResult
        // The quote waited for is not one of the two added above, so it has to come from rows the
        // backend already holds for character 1.
        waitUntil { quoteList.any { it.quote == "The sky is a sea that never ends." } }
    }

    /** A character group's page lists its members. */
    @Test
    fun groupPageListsItsCharacters() {
        signIn()
        // Group 1 is expected to contain both characters used in the earlier tests.
        val intent = GroupCharacterDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 1, "Cloud Crew")
        val activity = Robolectric.buildActivity(GroupCharacterDetailsActivity::class.java, intent).setup().get()
        waitUntil { activity.window.decorView.texts().containsAll(listOf("Captain Rin", "Old Gale")) }
    }
}
