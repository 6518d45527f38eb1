package com.meltavex.android.ui.reward

import com.google.android.gms.ads.rewarded.RewardedAd
import com.meltavex.android.R
import com.meltavex.android.backend.Backend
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
        val user = Backend.forApp.table("users").first { it["user_id"].asLong == 1L }
        val points = user["points"].asInt
        val activity = Robolectric.buildActivity(RewardActivity::class.java).setup().get()
        waitUntil { activity.binding.claimReward.isEnabled }
        RewardedAd.earnsReward = true
        activity.binding.claimReward.performClick()
        ShadowDialog.getLatestDialog().dismiss()
        waitUntil { user["points"].asInt == points + 10 }

        val again = Robolectric.buildActivity(RewardActivity::class.java).setup().get()
        val claimed = again.getString(R.string.reward_claimed)
        waitUntil { again.binding.claimRewardTextview.text.toString() == claimed }
        assertFalse(again.binding.claimReward.isEnabled)
        assertEquals(points + 10, user["points"].asInt)
    }
}
