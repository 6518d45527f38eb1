/*
 * Handles the finished inappropriate-images check. It hides the loading dialog, then continues
 * post creation with toUpdatePostItem, which may be null, and the Boolean result of the check.
 */
package com.meltavex.android.ui.post.create

import com.meltavex.android.model.post.FeedModelItem

internal class InappropriateImagesCheckedHandler(
  private val activity: CreatePostActivity,
  private val toUpdatePostItem: FeedModelItem?
) : (Boolean) -> Unit {

  override fun invoke(inappropriateImagesChecked: Boolean) {
    activity.dismissLoadingDialog()
    activity.processCreatePost(toUpdatePostItem, inappropriateImagesChecked)
  }
}
