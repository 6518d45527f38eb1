/*
 * Robolectric tests of the sticker screens. One test adds a collection to the user's own list from
 * the all-stickers page and removes it again. The other sends a sticker in a comment and checks
 * that it is stored on the backend and in the local sticker history. cells walks a view tree for
 * StickerCollectionCell views, and page finds a page fragment one level below the activity's first
 * fragment. The comment test searches every nested fragment for the sticker sheet, and each check
 * waits on the database, the backend tables or the views.
 */
package com.meltavex.android.ui.stickers

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.meltavex.android.R
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.read
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.comment.CommentPostActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.widget.SocialInputText
import org.robolectric.RuntimeEnvironment
import androidx.fragment.app.Fragment
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.preference.PreferenceHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class StickersActivityTest {
    /**
     * Walks the tree depth-first, so cells come in layout order. A cell's own children are not
     * searched.
     */
    private fun cells(view: View): List<StickerCollectionCell> = when (view) {
        is StickerCollectionCell -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { cells(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Assumes the activity's first fragment holds the pages in its child manager. first() throws
     * if no page of type F is attached yet.
     */
    private inline fun <reified F : Fragment> page(activity: StickersActivity): F =
        activity.supportFragmentManager.fragments.first().childFragmentManager.fragments.filterIsInstance<F>().first()

    @Test
    fun addsACollectionToMineAndRemovesIt() {
        // Issues tokens for user 1 directly instead of calling signIn. User 1 is the id that the
        // dao.getStickers(1L) checks below query.
        Injekt.get<PreferenceHelper>().authWebTokken = Backend.forApp.issueTokens(1).toString()
        val dao = Injekt.get<AppDatabase>().sticker
        val activity = Robolectric.buildActivity(StickersActivity::class.java).setup().get()
        val all = page<AllStickersFragment>(activity)
        // Exactly two collections are expected on the all-stickers page.
        waitUntil("the collections") { cells(all.requireView()).size == 2 }
        val skyPirates = cells(all.requireView()).first { it.model?.collection_name == "Sky Pirates" }
        (skyPirates.getChildAt(2) as ImageView).performClick()
        // Adding the collection is expected to store two stickers locally for user 1.
        waitUntil("the stored stickers") { read { dao.getStickers(1L) }.size == 2 }

        val mine = page<MyStickersFragment>(activity)
        waitUntil("my collection") { cells(mine.requireView()).size == 1 }
        val row = cells(mine.requireView()).single()
        assertEquals("Sky Pirates", row.model?.collection_name)
        (row.getChildAt(2) as ImageView).performClick()
        waitUntil("the removal") { read { dao.getStickers(1L) }.isEmpty() }
    }

    @Test
    fun picksAStickerInACommentAndKeepsItInTheHistory() {
        signIn()
        val db = Injekt.get<AppDatabase>()
        // Puts sticker 11 of collection 1 into the local table so that the picker can show it.
        runBlocking { db.sticker.insertSticker(StickerEntity(1, "Sky Pirates", 11, "https://media.example/stickers/11.png")) }
        val comments = Robolectric.buildActivity(
            CommentPostActivity::class.java, CommentPostActivity.intent(RuntimeEnvironment.getApplication(), 1, "post", 31)
        ).setup().get()
        val input = comments.window.decorView.allViews().filterIsInstance<SocialInputText>().first()
        input.pickStickers.performClick()
        // Recurses into child managers because the sheet can sit inside another fragment.
        fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        var cell: StickerEmojiCell? = null
        waitUntil("the sticker") {
            val sheet = fragments(comments.supportFragmentManager).filterIsInstance<StickerBottomSheet>().singleOrNull()
            // Keeps the cell found for use after the wait; a null result keeps the wait going.
            cell = sheet?.view?.allViews()?.filterIsInstance<StickerEmojiCell>()?.firstOrNull { it.stickerEntity?.sticker_id == 11L }
            cell != null
        }
        cell!!.imageView.performClick()
        input.findViewById<View>(R.id.message_send_btn).performClick()
        // the stand-in stores the sticker before the comment, and the history is written on the database's own thread
        waitUntil("the sticker comment") {
            // last() assumes the new comment is the final row of the comments table.
            Backend.forApp.table("comment_stickers").any { it["sticker_id"].asLong == 11L } && Backend.forApp.table("comments").last()["user_id"].asLong == 1L
        }
        // The history must hold sticker 11 exactly once, as a list of one.
        waitUntil("the sticker history") { read { db.stickerHistory.getStickers() }.map { it.sticker_id } == listOf(11L) }
    }
}
