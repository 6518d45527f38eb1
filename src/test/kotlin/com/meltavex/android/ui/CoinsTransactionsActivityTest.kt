/*
 * Signs in, converts 100 points to coins through the user API, and keeps the coin balance from the
 * reply. It then opens the transactions screen and waits until that entry and that balance are
 * shown.
 */
package com.meltavex.android.ui

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoinsTransactionsActivityTest {

    /** Coins earned by converting points show in the history with the coins left after them. */
    @Test
    fun showsTheTransactionsOtherJobsMade() {
        signIn("ino@example.com")
        val users = RetroFactory(RuntimeEnvironment.getApplication()).createService(UserEndpoint::class.java)
        // This is the balance after the conversion, which must appear next to the entry.
        val after = runBlocking { users.convertPointsToCoins(100) }.data.coins

        val root = Robolectric.buildActivity(CoinsTransactionsActivity::class.java).setup().get().window.decorView
        waitUntil { "تحويل النقاط" in root.texts() }
        // The entry for 100 points reads "+1".
        waitUntil { "+1" in root.texts() && after.toString() in root.texts() }
    }
}
