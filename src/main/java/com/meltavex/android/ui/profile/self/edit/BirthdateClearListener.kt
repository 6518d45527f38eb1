/*
 * Dialog callback that empties the birthday field's text, and does nothing if no EditText exists.
 */
package com.meltavex.android.ui.profile.self.edit

import com.afollestad.materialdialogs.MaterialDialog

class BirthdateClearListener(private val activity: EditProfileActivity) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        activity.binding.birthday.editText?.setText("")
    }
}
