package com.meltavex.android.ui.more

import android.content.Intent
import com.meltavex.android.ui.premium.PremiumPreviewActivity

/**
 * The banner opens the premium preview; its close icon hides it for this screen.
 */
class JoinPremiumDelegate(private val fragment: MoreFragment) : JoinPremiumCell.JoinPremiumCellDelegate {

    override fun didPressClose() {
        fragment.hidePremiumRow()
    }

    override fun onItemClick() {
        fragment.startActivity(Intent(fragment.requireActivity(), PremiumPreviewActivity::class.java))
    }
}
