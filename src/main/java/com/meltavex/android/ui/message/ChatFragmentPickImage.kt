/*
 * Shows a full-screen preview of the photo picked in the photo selection view model. It reveals
 * the edit and preview views, hides the app bar, and loads the file into the preview with Glide.
 */
package com.meltavex.android.ui.message

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.ui.post.details.PickImage

import java.io.File

class ChatFragmentPickImage(
    private val fragment: ChatFragment
) : PickImage {
    override fun setImageFromPickerImage(disablePhotoSelection: Boolean) {
        // The first key in selectedPhotosOrder chooses which entry of selectedPhotos is previewed.
        val pic = fragment.photoSelectionViewModel.selectedPhotos
            .get(fragment.photoSelectionViewModel.selectedPhotosOrder.get(0))
        (pic as? MediaController.PhotoEntry)?.let {
            fragment.binding.editImage.isVisible = true
            fragment.binding.demoFullBackground.isVisible = true
            fragment.binding.demoFullImageToolbar.isVisible = true
            fragment.binding.demoFullImage.isVisible = true
            // isInvisible keeps the app bar's layout space, unlike isVisible = false, which
            // removes it.
            fragment.binding.appBar.isInvisible = true
            // Clearing first cancels any earlier Glide request on this view, so an older image
            // cannot replace the new one.
            GlideApp.with(fragment.binding.demoFullImage).clear(fragment.binding.demoFullImage)
            GlideApp.with(fragment.binding.demoFullImage)
                .load(File(it.path))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .into(fragment.binding.demoFullImage)
        }
    }
}
