/*
 * Passes the chosen dialog item index to the view model's updateReceiveMessage, then closes the
 * dialog.
 */
package com.meltavex.android.ui.setting

import android.content.DialogInterface

class UserSettingsFragmentLambda5(val fragment: UserSettingsFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        fragment.viewModel.updateReceiveMessage(which)
        dialogInterface.dismiss()
    }
}
