/*
 * Glide target that shows a loaded cover drawable in the ImageView, reapplying the view's original
 * scale type and optionally attaching a long-click action once the image arrives.
 */
package com.meltavex.android.ui.anime.info

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition

class CoverImageViewTarget(view: ImageView,
                           val onResourceReadyLongClick: (() -> Unit)? = null) :
        ImageViewTarget<Drawable>(view) {

    /**
     * Read once at construction so onResourceReady can reapply it to each loaded image.
     */
    private val imageScaleType = view.scaleType

    override fun setResource(resource: Drawable?) {
        view.setImageDrawable(resource)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.scaleType = imageScaleType
        if (onResourceReadyLongClick != null) {
            // Returning false reports the long click as not consumed.
            view.setOnLongClickListener { onResourceReadyLongClick.invoke(); return@setOnLongClickListener false }
        }
        // Without a transition, the superclass calls setResource.
        super.onResourceReady(resource, transition)
    }
}
