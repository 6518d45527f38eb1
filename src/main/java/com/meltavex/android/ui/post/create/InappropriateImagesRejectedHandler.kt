/*
 * Handles the rejected path of the inappropriate-images check. It hides the loading dialog and
 * calls processCreatePost with only toUpdatePostItem, so no check result is passed.
 */
package com.meltavex.android.ui.post.create

import com.meltavex.android.model.post.FeedModelItem

internal class InappropriateImagesRejectedHandler(
  private val activity: CreatePostActivity,
  private val toUpdatePostItem: FeedModelItem?
) : () -> Unit {

  override fun invoke() {
    activity.dismissLoadingDialog()
    activity.processCreatePost(toUpdatePostItem)
  }
}
