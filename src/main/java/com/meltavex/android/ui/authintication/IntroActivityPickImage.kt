/*
 * Sends the profile photo chosen in the activity's view model to UCrop for a square crop of at
 * most 365 by 365. The crop screen opens with the avatar request code. The output file is stored
 * on the activity so the crop result can be read from it later.
 */
package com.meltavex.android.ui.authintication

import android.graphics.Bitmap
import android.net.Uri
import com.meltavex.android.R
import com.meltavex.android.ui.post.details.PickImage
import com.yalantis.ucrop.UCrop
import io.wax911.support.getColorFromAttr
import java.io.File

internal class PickImageIntroActivity(private val activity: IntroActivity) : PickImage {
    override fun setImageFromPickerImage(disablePhotoSelection: Boolean) {
        // Nothing happens when no photo has been picked.
        val selectedImage = activity.photoSelectionViewModel.selectedProfilePhotoEntry ?: return

        val extension = selectedImage.path.substringAfterLast(".")
        // The format follows the extension, so "photo.webp" gives WEBP and anything unmatched
        // gives JPEG. substringAfterLast returns the whole path when it has no dot, so that whole
        // path is what gets matched.
        val format = when {
            extension.contains("png") -> Bitmap.CompressFormat.PNG
            extension.contains("webp") -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }

        val options = UCrop.Options().apply {
            setCompressionFormat(format)
            setToolbarTitle("قص")
            setStatusBarColor(activity.getColorFromAttr(android.R.attr.statusBarColor))
            setToolbarColor(activity.getColorFromAttr(R.attr.colorPrimary))
            setToolbarWidgetColor(activity.getColorFromAttr(R.attr.colorOnPrimary))
            withAspectRatio(1f, 1f)
            withMaxResultSize(365, 365)
        }

        val croppedImageStore = File(activity.filesDir, "cropped_images")
        // mkdir creates only this one directory level under filesDir.
        if (!croppedImageStore.exists()) croppedImageStore.mkdir()

        // Every crop writes to the same cropped_avatar.jpg and overwrites the last one, whatever
        // compression format was chosen above.
        activity.croppedImageFile = File(croppedImageStore, "cropped_avatar.jpg")
        UCrop.of(Uri.fromFile(File(selectedImage.path)), Uri.fromFile(activity.croppedImageFile!!))
            .withOptions(options)
            .start(activity, IntroActivity.CODE_PROFILE_AVATAR)
    }
}
