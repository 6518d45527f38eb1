/*
 * Click handler for a settings cell whose tag holds its row number. The Google link row signs out
 * and restarts Google sign-in with request code 1500. The Apple link row signs out of Firebase,
 * starts provider sign-in and sends a successful result to the fragment.
 */
package com.meltavex.android.ui.setting

import android.view.View

import com.meltavex.android.widget.TextSettingsCell

import logcat.asLog
import logcat.logcat

class UserSettingsFragmentListAdapterLambda0(val cell: TextSettingsCell, val fragment: UserSettingsFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val row = cell.tag as? Int
        val googleLinkRow = fragment.googleLinkRow
        // Untagged cells and any other rows do nothing.
        if (row == null || row != googleLinkRow) {
            val appleLinkRow = fragment.appleLinkRow
            if (row != null && row == appleLinkRow) {
                val activity = fragment.activity
                if (activity != null) {
                    fragment.auth.signOut()
                    val task = fragment.auth.startActivityForSignInWithProvider(activity, fragment.provider.build())
                    val onSuccess = UserSettingsFragmentAuthResultLambda(fragment)
                    // Failures are only logged, against the cell.
                    task.addOnSuccessListener { onSuccess(it) }
                        .addOnFailureListener { e -> cell.logcat { e.asLog() } }
                }
            }
        } else {
            fragment.signInClient?.signOut()
            val client = fragment.signInClient
            if (client != null) {
                fragment.startActivityForResult(client.signInIntent, 1500)
            }
        }
    }
}
