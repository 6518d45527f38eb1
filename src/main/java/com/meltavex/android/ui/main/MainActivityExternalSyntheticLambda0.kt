/*
 * Routes a view click to one of three actions chosen by `kind`, casting the stored target to the
 * type that action needs.
 */
package com.meltavex.android.ui.main

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.meltavex.android.ui.profile.self.blocked.BlockUserCell
import com.meltavex.android.ui.reward.RewardActivity
import com.meltavex.android.ui.setting.PointConversionActivity

class MainActivityExternalSyntheticLambda0(private val target: KeyEvent.Callback, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // 0 calls checkPost on MainActivity's viewModel, 1 passes the target to
        // BlockUserCell.onCellClick, and any other value opens PointConversionActivity from a
        // RewardActivity; a target of the wrong type throws ClassCastException.
        when (kind) {
            0 -> (target as MainActivity).viewModel.checkPost()
            1 -> BlockUserCell.onCellClick(target as BlockUserCell)
            else -> {
                val context = target as RewardActivity
                val intent = Intent(context, PointConversionActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

}
