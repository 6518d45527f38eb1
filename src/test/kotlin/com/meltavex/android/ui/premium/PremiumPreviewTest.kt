/*
 * Checks the premium subscription screen for two accounts. The first account lacks the coins and
 * is refused. A second account then subscribes through a confirmation, and its balance, its
 * premium flag and the app's stored profile are all checked. Pressing the same button again while
 * subscribed, and confirming, turns off auto-renewal. user() reads the backend row fresh on each
 * call, and open() returns the screen only after its content has loaded.
 */
package com.meltavex.android.ui.premium

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.texts
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PremiumPreviewTest {
    /**
     * Looks the row up again on each call, so values written later by the backend are seen.
     */
    private fun user(id: Long) = Backend.forApp.table("users").first { it["user_id"].asLong == id }

    private fun open(): PremiumPreviewActivity {
        val activity = Robolectric.buildActivity(PremiumPreviewActivity::class.java).setup().get()
        // Waits for a known content label, so clicks happen only after the screen has loaded.
        waitUntil { "Animated avatar" in activity.window.decorView.texts() }
        return activity
    }

    private fun confirm() {
        // Expects the action just taken to have shown an AlertDialog, and confirms it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Too few coins is refused before any call; a user with enough subscribes, then cancels the renewal. */
    @Test
    fun tooFewCoinsIsRefusedAndEnoughSubscribesThenCancelsTheRenewal() {
        signIn()
        val coins = user(1)["coins"].asInt
        open().findViewById<android.view.View>(R.id.subscribe).performClick()
        // The refusal comes as a toast, and the coins and premium flag stay as they were, so
        // nothing was charged.
        assertEquals("ليس  لديك نجوم كافية", ShadowToast.getTextOfLatestToast())
        assertEquals(coins, user(1)["coins"].asInt)
        assertEquals("No", user(1)["subscribed_premium"].asString)

        // Switches to an account that has enough coins.
        signIn("ino@example.com")
        val activity = open()
        activity.findViewById<android.view.View>(R.id.subscribe).performClick()
        confirm()
        waitUntil { user(1203)["subscribed_premium"].asString == "Yes" }
        // The balance left after the subscription price.
        assertEquals(400, user(1203)["coins"].asInt)
        // The app's stored profile must also say "Yes"; the screen relies on it to treat the next
        // click as a cancellation.
        waitUntil { activity.preferences.profileUser().get().subscribed_premium == "Yes" }

        activity.findViewById<android.view.View>(R.id.subscribe).performClick()
        confirm()
        // The subscription stays active; only auto_renewal drops to 0.
        waitUntil { user(1203)["auto_renewal"].asInt == 0 }
    }
}
