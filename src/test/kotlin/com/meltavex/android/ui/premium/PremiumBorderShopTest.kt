/*
 * Checks the premium frame shop opened from the profile editor. The user's coin balance is read
 * first. The frame sheet is opened and, once priced cells show, a frame priced at 30 is bought and
 * the purchase confirmed. The test then checks that the backend recorded the unlock and took
 * exactly 30 coins.
 */
package com.meltavex.android.ui.premium

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.profile.self.edit.EditProfileActivity
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PremiumBorderShopTest {

    /**
     * Walks the view tree depth-first and collects every BorderCell in child order. A view that is
     * neither a cell nor a group contributes nothing.
     */
    private fun View.cells(): List<PremiumBorderShopBottomSheet.BorderCell> = when (this) {
        is PremiumBorderShopBottomSheet.BorderCell -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).cells() }
        else -> emptyList()
    }

    /** The shop shows each frame's price, or a lock without one when it can't be had; coins unlock one. */
    @Test
    fun unlocksAFrameWithCoins() {
        signIn()
        // Keeps the row object itself and reads it again after the purchase, so the final check
        // expects the backend to update this same object.
        val user = Backend.forApp.table("users").first { it["user_id"].asLong == 1L }
        val coins = user["coins"].asInt
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        activity.binding.premiumChooseFrame.performClick()
        // Re-reads the latest dialog's cells on each call, because the cells are bound after the
        // data arrives.
        val sheet = { ShadowDialog.getLatestDialog().window!!.decorView.cells() }
        waitUntil { sheet().any { it.starText.text == "x30" } }
        // At least one frame must show its lock with its price hidden.
        assertTrue(sheet().any { it.lock.visibility == View.VISIBLE && it.starText.visibility != View.VISIBLE })

        // Clicking the card opens a confirmation, and only its positive button makes the purchase.
        sheet().first { it.starText.text == "x30" }.card.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { Backend.forApp.table("unlocked_frames").any { it["user_id"].asLong == 1L && it["frame_id"].asLong == 1L } }
        // The price is taken exactly once, for example 100 coins becomes 70.
        assertEquals(coins - 30, user["coins"].asInt)
    }
}
