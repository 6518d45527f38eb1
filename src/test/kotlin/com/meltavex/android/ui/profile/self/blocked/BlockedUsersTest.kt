package com.meltavex.android.ui.profile.self.blocked

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.ui.profile.idleUntil
import com.meltavex.android.ui.profile.row
import com.meltavex.android.ui.profile.signInAs
import com.meltavex.android.ui.profile.texts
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
        val activity = Robolectric.buildActivity(
            BlockedUsersActivityV2::class.java,
            BlockedUsersActivityV2.newIntent(RuntimeEnvironment.getApplication(), "Blocked", 1)
        ).setup().get()
        var cell: BlockUserCell? = null
        idleUntil {
            cell = (activity.window.decorView.findViewsOf<BlockUserCell>()).firstOrNull()
            cell?.texts()?.contains("Hinata Hyuga") == true
        }
        cell!!.blockButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { backend.table("blocks").isEmpty() }
    }

    private inline fun <reified T> android.view.View.findViewsOf(): List<T> = when (this) {
        is T -> listOf(this)
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).findViewsOf<T>() }
        else -> emptyList()
    }
}
