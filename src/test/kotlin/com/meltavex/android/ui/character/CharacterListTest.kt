/*
 * Robolectric tests of the character list screen in two modes, chosen by the `KEY_MODE` extra.
 * Each test signs in, edits the backend's character tables, builds the activity, takes its list
 * fragment and waits on the view model's `searchResult`. The favourites test then reorders through
 * the view model and checks both the stored row and the reloaded result.
 */
package com.meltavex.android.ui.character

import android.content.Intent
import com.google.gson.JsonObject
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CharacterListTest {

    /** The user's favourite characters are listed; giving one the first place moves it there on the stand-in. */
    @Test
    fun favouritesAreListedAndReordered() {
        signIn()
        val favorites = Backend.forApp.table("character_favorites")
        // This user's existing favourites are removed first, so the list holds exactly the two
        // added below.
        favorites.removeIf { it["user_id"].asLong == 1L }
        listOf(1, 2).forEach { id -> favorites.add(JsonObject().apply { addProperty("user_id", 1); addProperty("character_id", id) }) }
        val intent = Intent(RuntimeEnvironment.getApplication(), CharacterListActivity::class.java)
            .putExtra(CharacterListFragment.KEY_MODE, CharacterListFragment.Modes.MY_FAV_CHARACTERS.name)
        val activity = Robolectric.buildActivity(CharacterListActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CharacterListFragment>().first()
        // Both favourites must be loaded before one of them can be reordered.
        waitUntil { fragment.viewModel.searchResult.size == 2 }

        // Moves character 2 to place 1.
        fragment.viewModel.changeCharacterOrder(fragment.viewModel.searchResult.first { it.character_id == 2L }, 1)
        // The stored favourite must carry `order` 1; a row without that field yields null, which
        // does not equal 1.
        waitUntil { favorites.any { it["character_id"].asLong == 2L && it["order"]?.asInt == 1 } }
        // The view model's copy must show the new order too, not only the backend.
        waitUntil { fragment.viewModel.searchResult.first { it.character_id == 2L }.character_order == 1 }
    }

    /** Under the header of the top three, each row of the most popular list has the id of the character it shows. */
    @Test
    fun popularRowsHaveTheirCharactersIds() {
        signIn()
        // Three characters are added with ids 4 to 6 and empty image URLs.
        val characters = Backend.forApp.table("characters")
        (4..6).forEach { id -> characters.add(JsonObject().apply { addProperty("id", id); addProperty("name", "Hero $id"); addProperty("image_url", "") }) }
        val intent = Intent(RuntimeEnvironment.getApplication(), CharacterListActivity::class.java)
            .putExtra(CharacterListFragment.KEY_MODE, CharacterListFragment.Modes.MOST_POPLAR_CHARACTERS.name)
        val activity = Robolectric.buildActivity(CharacterListActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CharacterListFragment>().first()
        // With these three, the popular list must reach six entries.
        waitUntil { fragment.viewModel.searchResult.size == 6 }
        val adapter = fragment.listAdapter!!
        // `charactersStartRow` is the adapter row just after the header. It must report the id of
        // `searchResult[3]`, the fourth character, which is the first one after the top three.
        assertEquals(fragment.viewModel.searchResult[3].character_id, adapter.getItemId(adapter.charactersStartRow))
    }
}
