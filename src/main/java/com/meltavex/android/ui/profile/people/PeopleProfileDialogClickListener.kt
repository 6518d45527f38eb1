/*
 * Passes the dialog's which value, a list item index or a button constant, with the stored
 * activity to the fragment's onReportReasonClick.
 */
package com.meltavex.android.ui.profile.people

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity

class PeopleProfileDialogClickListener (private val fragment: PeopleProfileFragment, private val activity: FragmentActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        (fragment).onReportReasonClick(activity, which)
    }
}
