package com.meltavex.android.ui.post.create

import android.content.DialogInterface

/**
 * The pressed button index is ignored, and every button calls onRestoreDraftClick.
 */
class RestoreDraftDialogClickListener(val activity: CreatePostActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        CreatePostActivity.onRestoreDraftClick(activity)
    }
}
