/*
 * Routes a view click by classId: 0 and 2 press back on a fragment's host activity, 1 calls a
 * RegisterActivity helper, and any other value calls a ShareToMessageFragment helper.
 */
package com.meltavex.android.ui.setting

import android.view.View

import com.meltavex.android.ui.authintication.RegisterActivity
import com.meltavex.android.ui.customlist.details.CustomListDetailsFragment
import com.meltavex.android.ui.post.share.ShareToMessageFragment

class UserSettingsFragmentLambda0(val target: Any, val classId: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // The class of target must match classId, or the cast throws ClassCastException.
        when (classId) {
            0 -> {
                val fragment = target as UserSettingsFragment
                fragment.activity?.onBackPressed()
            }
            1 -> RegisterActivity.`$r8$lambda$PWsHR6EPIdbqwVoflbPtFedhmKo`(target as RegisterActivity)
            2 -> {
                val fragment = target as CustomListDetailsFragment
                fragment.activity?.onBackPressed()
            }
            else -> ShareToMessageFragment.`$r8$lambda$xpnw_9CfMdb14rvD6BPsoFpP8Hs`(target as ShareToMessageFragment)
        }
    }
}
