package com.meltavex.android.ui.manga

import androidx.core.os.bundleOf
import com.google.gson.JsonObject
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.home.host
import com.meltavex.android.ui.home.signIn
import com.meltavex.android.ui.home.texts
import com.meltavex.android.ui.home.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MangaBrowseFragmentTest {

    /** A user's manga list shows in the grid, and only the manga of that list. */
    @Test
    fun theGridShowsTheUsersList() {
        signIn()
        Backend.forApp.table("manga_lists").add(JsonObject().apply {
            addProperty("user_id", 1001); addProperty("manga_id", 2); addProperty("list", "Reading")
        })
        val fragment = host(MangaBrowseFragment().apply {
            arguments = bundleOf("mode" to MangaBrowseScreenMode.USER_READING_MANGA.name, "user_id" to 1001L)
        })
        val title = Backend.forApp.table("manga").first { it["id"].asLong == 2L }["title"].asString
        waitUntil { title in fragment.requireView().texts() }
        assertFalse("Ink and Iron" in fragment.requireView().texts())
    }
}
