/*
 * Glide target for the YouTube thumbnail: a loaded image is stored on the activity and shown in
 * the attachment list, while a cleared or failed load hides that list, and each outcome dismisses
 * the loading dialog.
 */
package com.meltavex.android.ui.post.create

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class CreatePostYoutubeThumbnailTarget(private val activity: CreatePostActivity) : CustomTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        activity.binding.recycler.visibility = View.VISIBLE
        activity.youtubeThumbnailDrawable = resource
        activity.mediaAttachmentAdapter.notifyDataSetChanged()
        // With a video attached, the poll, photo, YouTube and GIF pickers are disabled and posting
        // is enabled.
        activity.binding.pool.isEnabled = false
        activity.binding.pickPhoto.isEnabled = false
        activity.binding.pickYoutube.isEnabled = false
        activity.binding.post.isEnabled = true
        activity.binding.pickGif.isEnabled = false
        activity.dismissLoadingDialog()
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        activity.binding.recycler.visibility = View.GONE
        activity.dismissLoadingDialog()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        activity.binding.recycler.visibility = View.GONE
        activity.dismissLoadingDialog()
    }
}
