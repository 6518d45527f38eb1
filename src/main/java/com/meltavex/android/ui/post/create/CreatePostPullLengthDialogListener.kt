/*
 * Adapts a no-argument block into a dialog callback and ignores the dialog it receives.
 */
package com.meltavex.android.ui.post.create

import com.afollestad.materialdialogs.MaterialDialog

class CreatePostPullLengthDialogListener(private val block: () -> Unit) : (MaterialDialog) -> Unit {

    override fun invoke(p1: MaterialDialog) {
        block()
    }
}
