/*
 * Sets the shared tempPostCreateDataHolder to null when the dialog is clicked, so the stored draft
 * is dropped whichever button was pressed.
 */
package com.meltavex.android.ui.post.create

import android.content.DialogInterface

internal class ClearTempPostDialogClickListener : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    tempPostCreateDataHolder = null
  }
}
