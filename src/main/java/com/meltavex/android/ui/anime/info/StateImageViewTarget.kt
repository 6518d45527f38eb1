/*
 * A Glide target that loads an image into the ad dialog's center image and manages the dialog
 * around that load. A progress view is visible while loading and is hidden on clear, failure or
 * success. A failed load dismisses the whole dialog. On success the image gets a click handler
 * that is active only if enableImageClick is set. The close button then appears, either at once
 * or, when force is set, after a five-second countdown run in the activity's lifecycle scope.
 */
package com.meltavex.android.ui.anime.info

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.meltavex.android.databinding.DialogAdBinding

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StateImageViewTarget(
    val activity: AppCompatActivity?,
    val dialogBinding: DialogAdBinding,
    val dialog: Dialog,
    val force: Boolean = false,
    val enableImageClick: Boolean,
    val onImageClick: () -> Unit,
) : ImageViewTarget<Drawable>(dialogBinding.centerImage) {

    /**
     * Captured at construction so the scale type can be restored once the image is ready.
     */
    private val imageScaleType = view.scaleType

    override fun onLoadCleared(placeholder: Drawable?) {
        dialogBinding.progress?.visibility = View.GONE
        super.onLoadCleared(placeholder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        dialogBinding.progress?.visibility = View.GONE
        // super is not called, so no error drawable is set; the dialog simply closes.
        dialog.dismiss()
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        dialogBinding.progress?.visibility = View.VISIBLE
        super.onLoadStarted(placeholder)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        dialogBinding.progress?.visibility = View.GONE

        view.scaleType = imageScaleType
        // A disabled view does not deliver clicks, so the listener below only fires when
        // enableImageClick is true.
        view.isEnabled = enableImageClick
        view.setOnClickListener { onImageClick() }

        super.onResourceReady(resource, transition)

        if (force) {
            // Count down before the close button becomes available
            activity?.lifecycleScope?.launch {
                dialogBinding.counter.visibility = View.VISIBLE
                dialogBinding.centerImageClose.visibility = View.INVISIBLE
                // Shows 5, 4, 3, 2 and 1 for one second each, so the close button returns after
                // about five seconds. If activity is null, no countdown runs and the close button
                // keeps its current visibility.
                for (i in 5 downTo 1) {
                    dialogBinding.counter.text = i.toString()
                    delay(1000)
                }
                dialogBinding.counter.visibility = View.INVISIBLE
                dialogBinding.centerImageClose.visibility = View.VISIBLE
            }
        } else {
            dialogBinding.centerImageClose.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the drawable directly on the ImageView; a null resource clears the image.
     */
    override fun setResource(resource: Drawable?) {
        view.setImageDrawable(resource)
    }
}
