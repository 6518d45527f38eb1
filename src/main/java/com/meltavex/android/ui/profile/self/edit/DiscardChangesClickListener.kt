/*
 * Forwards a dialog button click to EditProfileActivity.onDialogPositiveClick with the stored
 * activity, ignoring the dialog and button index.
 */
package com.meltavex.android.ui.profile.self.edit

import android.content.DialogInterface

class DiscardChangesClickListener public constructor(
  val activity: EditProfileActivity
) : DialogInterface.OnClickListener {
  public override fun onClick(dialog: DialogInterface, which: Int) {
    EditProfileActivity.onDialogPositiveClick(activity)
  }
}
