/*
 * Dialog callback that blocks the account through the fragment's view model and ignores the
 * dialog.
 */
package com.meltavex.android.ui.message

import com.afollestad.materialdialogs.MaterialDialog

class BlockAccountCallback(private val fragment: ChatFragment) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        fragment.viewModel.blockAccount()
    }
}
