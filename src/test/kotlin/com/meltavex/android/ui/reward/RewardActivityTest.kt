/*
 * Covers the daily rewarded-ad claim and the conversion of points to stars. Both tests read the
 * live points and coins of user 1 from the Backend's "users" row, take a baseline before acting
 * and wait for the row to change. The first test claims through the ad and then opens a new
 * RewardActivity to check that the day shows as claimed. The second reaches the rewards screen
 * from More's gift, and the conversion screen from the rewards screen, building each activity from
 * the intent its opener started.
 */
package com.meltavex.android.ui.reward

import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.authintication.started
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.ui.message.tap
import com.meltavex.android.ui.more.ProfileHeaderCell
import com.meltavex.android.ui.setting.PointConversionActivity
import com.meltavex.android.ui.setting.PointConversionFragment
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RewardActivityTest {

    /** The rewarded ad loads and is watched, the day's points are claimed, and the day is then shown as claimed. */
    @Test
    fun watchingTheAdClaimsTheDayOnce() {
        signIn()
        // The same row object is read again later and is expected to change. The checks therefore
        // depend on the Backend updating this JsonObject in place.
        val user = Backend.forApp.table("users").first { it["user_id"].asLong == 1L }
        val points = user["points"].asInt
        val activity = Robolectric.buildActivity(RewardActivity::class.java).setup().get()
        // Claiming only starts once the button is enabled, after the ad has loaded.
        waitUntil { activity.binding.claimReward.isEnabled }
        // Set before the click so that the ad shown grants its reward.
        RewardedAd.earnsReward = true
        activity.binding.claimReward.performClick()
        // Closes the dialog that the claim shows. The points are only checked after it is closed.
        ShadowDialog.getLatestDialog().dismiss()
        // One claim adds 10 points; 120 would become 130.
        waitUntil { user["points"].asInt == points + 10 }

        // A new instance reads the claimed state again. With the button disabled and the points
        // still at baseline + 10, the day could be claimed only once.
        val again = Robolectric.buildActivity(RewardActivity::class.java).setup().get()
        val claimed = again.getString(R.string.reward_claimed)
        waitUntil { again.binding.claimRewardTextview.text.toString() == claimed }
        assertFalse(again.binding.claimReward.isEnabled)
        assertEquals(points + 10, user["points"].asInt)
    }

    /** More's gift opens the titled rewards; its convert button opens the points conversion, where 100 points become a star (a coin in the user's row). */
    @Test
    fun theConvertButtonOpensThePointsConversion() {
        signIn()
        val user = Backend.forApp.table("users").first { it["user_id"].asLong == 1L }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_more
        val header = { main.window.decorView.allViews().filterIsInstance<ProfileHeaderCell>().firstOrNull() }
        waitUntil { header()?.gifClickArea?.isShown == true }
        header()!!.gifClickArea!!.tap()
        // Built from the intent the gift tap started from the main activity.
        val rewards = Robolectric.buildActivity(RewardActivity::class.java, main.started()).setup().get()
        assertEquals(rewards.getString(R.string.rewards_title), rewards.binding.title.text.toString())
        assertEquals("Convert points to stars", rewards.binding.convertCoinsToStars.text.toString())
        rewards.binding.convertCoinsToStars.tap()
        val conversion = Robolectric.buildActivity(PointConversionActivity::class.java, rewards.started()).setup().get()
        val fragment = conversion.supportFragmentManager.fragments.filterIsInstance<PointConversionFragment>().first()
        waitUntil { fragment.convertButton.isEnabled }
        // The baseline is read just before the tap.
        val (points, coins) = user["points"].asInt to user["coins"].asInt
        fragment.convertButton.backgroundView.tap()
        waitUntil { user["coins"].asInt == coins + 1 }
        // For example, 250 points and 3 coins become 150 points and 4 coins.
        assertEquals(points - 100, user["points"].asInt)
    }
}
