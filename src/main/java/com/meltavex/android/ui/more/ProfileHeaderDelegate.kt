package com.meltavex.android.ui.more

import android.content.Intent
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.ui.reward.RewardActivity

/**
 * The header's avatar opens the user's own profile and its gift opens the daily rewards.
 */
class ProfileHeaderDelegate(private val fragment: MoreFragment) : ProfileHeaderCell.ProfileHeaderCellDelegate {

    override fun didPressUserAvatarUser() {
        fragment.startActivity(ProfileActivity.newIntent(fragment.requireActivity()))
    }

    override fun didPressGift() {
        fragment.startActivity(Intent(fragment.requireActivity(), RewardActivity::class.java))
    }
}
