/*
 * Shows a dialog with three password fields and, on OK, checks them before handing them to a
 * listener. An empty field or a mismatched confirmation raises a toast, and a new password equal
 * to the current one is dropped without notice. The dialog closes after every OK press, whichever
 * branch ran.
 */
package com.meltavex.android.ui.setting

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.meltavex.android.R
import com.meltavex.android.util.system.toast

class ChangePasswordDialog(private val fragment: UserSettingsFragment? = null) : DialogFragment() {

    /**
     * Callbacks go to the fragment given at construction; a dialog restored after recreation has
     * none and reaches the fragment whose childFragmentManager shows it.
     */
    val listener: Listener get() = fragment ?: parentFragment as Listener

    interface Listener {
        /**
         * From this dialog, confirmedPassword always equals newPassword, because the call is made
         * only after they match.
         */
        fun onPasswordChange(currentPassword: String, newPassword: String, confirmedPassword: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = MaterialDialog(requireActivity())
            .title(R.string.title_dialog_password)
            .customView(R.layout.dialog_password_change)
        dialog.positiveButton(R.string.Ok) {
            val currentPassword = it.findViewById<AppCompatEditText>(R.id.current_password).editableText.toString()
            val newPassword = it.findViewById<AppCompatEditText>(R.id.new_password).editableText.toString()
            val confirmPassword = it.findViewById<AppCompatEditText>(R.id.new_password_confirm).editableText.toString()
            // This check runs first, because three empty fields would otherwise pass the match
            // test below.
            if (currentPassword == "" || newPassword == "" || confirmPassword == "") {
                activity?.let { it1 -> it1.toast(R.string.prompt_check_empty) }
            }
            else if (newPassword == confirmPassword) {
                // For example, current "abc" and new "abc" give no callback and no toast.
                if (currentPassword != newPassword) {
                    listener.onPasswordChange(currentPassword, newPassword, confirmPassword)
                }
            }
            else {
                activity?.let { it1 -> it1.toast(R.string.prompt_check_password_confirm) }
            }
            // This runs after every branch, so after a toast the user must reopen the dialog to
            // retry.
            it.dismiss()
        }
        return dialog
    }
}
