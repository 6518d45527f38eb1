/*
 * Checks the blocked-accounts list: a seeded block of user 3 by user 1 shows as a row. Its button,
 * once confirmed, removes the block on the backend. cells() finds the rows by walking the view
 * tree.
 */
package com.meltavex.android.ui.profile.self.blocked

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.ui.profile.row
import com.meltavex.android.ui.profile.signInAs
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BlockedUsersTest {
    @Test
    fun listsBlockedAccountsAndUnblocksOne() {
        val backend = signInAs(1)
        backend.table("blocks").add(row("user_id" to 1, "blocked_user_id" to 3, "blocked_at" to "2026-01-01 10:00:00"))
        // Opens the list with a title and user id 1, the user whose blocks are listed.
        val activity = Robolectric.buildActivity(
            BlockedUsersActivityV2::class.java,
            BlockedUsersActivityV2.newIntent(RuntimeEnvironment.getApplication(), "Blocked", 1)
        ).setup().get()
        var cell: BlockUserCell? = null
        waitUntil {
            // The rows are collected again on each poll and the first is kept, because they appear
            // only after loading.
            cell = activity.window.decorView.cells().firstOrNull()
            cell?.texts()?.contains("Hinata Hyuga") == true
        }
        cell!!.blockButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { backend.table("blocks").isEmpty() }
    }

    /**
     * Depth-first collection of every BlockUserCell. Views that are neither cells nor groups add
     * nothing.
     */
    private fun android.view.View.cells(): List<BlockUserCell> = when (this) {
        is BlockUserCell -> listOf(this)
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).cells() }
        else -> emptyList()
    }
}
