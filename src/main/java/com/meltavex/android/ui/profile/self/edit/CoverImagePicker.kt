/*
 * Turns the photo chosen in the shared photo-selection view model into the profile cover. GIFs
 * skip cropping: they are size-checked, shown directly and stored on the edit view model. Other
 * files open the UCrop screen with a 2:1 aspect and a compression format picked from the
 * extension, writing to a fixed file under the app's files directory. The crop result comes back
 * to the activity under request code 23.
 */
package com.meltavex.android.ui.profile.self.edit

import android.graphics.Bitmap
import android.net.Uri
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.ui.post.details.PickImage
import com.yalantis.ucrop.UCrop
import io.wax911.support.getColorFromAttr
import java.io.File

class CoverImagePicker(private val activity: EditProfileActivity) : PickImage {
    override fun setImageFromPickerImage(disablePhotoSelection: Boolean) {
        val photoSelectionViewModel = activity.photoSelectionViewModel
        photoSelectionViewModel.selectedProfilePhotoEntry?.let { selectPhotoEntry ->
            val fileType = selectPhotoEntry.path!!.substringAfterLast(".")

            // JPEG is the default, and extensions containing png or webp switch the format handed
            // to UCrop.
            var compressFormat = Bitmap.CompressFormat.JPEG
            if (fileType.contains("png")) {
                compressFormat = Bitmap.CompressFormat.PNG
            } else if (fileType.contains("webp")) {
                compressFormat = Bitmap.CompressFormat.WEBP
            }
            // A gif extension returns early, so the format chosen above only matters for the crop
            // path.
            if (fileType.contains("gif")) {
                val fsize = File(selectPhotoEntry.path!!).length()

                activity.sheet?.dismiss()

                // GIFs are used as-is without cropping, limited to 2 MB
                if (fsize > 2 * 1024 * 1024) {
                    MaterialAlertDialogBuilder(activity)
                        .setTitle("خطأ")
                        .setMessage("يجب ان يكون حجم الملف أقل من 2 ميجابايت")
                        .setNegativeButton(R.string.Cancel, null)
                        .show()
                } else {
                    val uri = Uri.fromFile(File(selectPhotoEntry.path!!))
                    activity.binding.userCover.setImageURI(uri)
                    // The URI is stored only if the view produced a drawable, so an undecodable
                    // file leaves the view model unchanged.
                    if (activity.binding.userCover.drawable != null) {
                        activity.viewModel.setCoverImage(uri)
                    }
                }
                return
            }

            val options = UCrop.Options().apply {
                setCompressionFormat(compressFormat)
                setToolbarTitle("قص")
                setStatusBarColor(
                    activity.getColorFromAttr(
                        android.R.attr.statusBarColor,
                    ),
                )
                setToolbarColor(
                    activity.getColorFromAttr(R.attr.colorPrimary),
                )
                setToolbarWidgetColor(
                    activity.getColorFromAttr(
                        R.attr.colorOnPrimary,
                    ),
                )
                // Width to height of 20 to 10 forces a 2:1 crop frame.
                withAspectRatio(20f, 10f)
                // Caps each side at 700 pixels, so a 2:1 result is at most about 700 by 350.
                withMaxResultSize(700, 700)
            }
            val destinationDirectory = File(activity.filesDir, "cropped_images")
            if (!destinationDirectory.exists()) {
                destinationDirectory.mkdir()
            }
            // The same name is reused, so each crop overwrites the previous one; the activity
            // keeps the file reference.
            activity.croppedImageFile = File(destinationDirectory, "cropped_cover.jpg")
            val sourceUri = Uri.fromFile(File(selectPhotoEntry.path!!))
            val destinationUri = Uri.fromFile(activity.croppedImageFile!!)
            // Request code 23 is what the activity's result handling must match for this crop.
            UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .start(activity, 23)
        }
    }
}
