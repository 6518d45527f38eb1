/*
 * Opens the profile user's picture full screen in PhotoViewer, with the tapped image view as the
 * transition anchor.
 */
package com.meltavex.android.ui.profile.people

import android.view.View
import com.google.android.material.imageview.ShapeableImageView
import com.meltavex.android.model.user.ProfileUserData
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener

class PeopleProfileImageClickListener(private val data: ProfileUserData, private val fragment: PeopleProfileFragment, private val imageView: ShapeableImageView) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Prefer the animated image when one is available
        val url = if (!data.user_image_gif_url.isNullOrEmpty()) data.user_image_gif_url!! else data.user_image_url
        // A null or empty GIF URL falls back to user_image_url; requireActivity throws if the
        // fragment is detached when the click arrives.
        PhotoViewer(fragment.requireActivity(), url, SingleImagePhotoViewerListener(imageView, imageView))
    }
}
