/*
 * When the dialog appears, focuses the given edit text and then opens the keyboard, so the
 * keyboard goes to that field.
 */
package com.meltavex.android.ui.post.create

import android.content.DialogInterface

import com.meltavex.android.util.view.showKeyboard

class ShowKeyboardOnShowListener(
    val editText: CreatePostYoutubeEditText
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        editText.requestFocus()
        editText.showKeyboard()
    }
}
