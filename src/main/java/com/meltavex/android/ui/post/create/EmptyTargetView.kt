/*
 * Glide image-view target that shows placeholder and error drawables centred without scaling, and
 * switches to center-crop when the loaded drawable arrives. Each callback sets the scale type
 * before handing off to the base class, so the drawable is laid out in the matching mode.
 */
package com.meltavex.android.ui.post.create

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition

class EmptyTargetView(imageView: ImageView) : ImageViewTarget<Drawable>(imageView) {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        view.scaleType = ImageView.ScaleType.CENTER
        super.onLoadFailed(errorDrawable)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        view.scaleType = ImageView.ScaleType.CENTER
        super.onLoadStarted(placeholder)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        super.onResourceReady(resource, transition)
    }

    /**
     * Puts the drawable straight into the view; a null resource clears the image.
     */
    override fun setResource(resource: Drawable?) {
        view.setImageDrawable(resource)
    }
}
