/*
 * Single-method callback for applying a picked image, given a photo-selection flag.
 */
package com.meltavex.android.ui.post.details

interface PickImage {
    fun setImageFromPickerImage(disablePhotoSelection: Boolean)
}
