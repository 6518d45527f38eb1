/*
 * Applies the photo chosen in the activity's selection view model as the profile avatar. A GIF of
 * up to 2 MiB is shown directly in the premium or normal avatar view and handed to the view model,
 * while a larger GIF gets an error dialog. Every other image goes to a square uCrop screen, and
 * the file path the crop writes to is stored on the activity before that screen starts.
 */
package com.meltavex.android.ui.profile.self.edit

import android.graphics.Bitmap
import android.net.Uri

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.model.user.isPremium
import com.meltavex.android.ui.post.details.PickImage
import com.yalantis.ucrop.UCrop

import io.wax911.support.getColorFromAttr

import java.io.File

class EditProfileAvatarPicker(private val activity: EditProfileActivity) :
  PickImage {

  override fun setImageFromPickerImage(disablePhotoSelection: Boolean) {
    // With no selected entry, nothing happens.
    val selection = activity.photoSelectionViewModel.selectedProfilePhotoEntry ?: return
    val path = selection.path
    // substringAfterLast returns the whole path when it has no dot, so "/a/photo.png" gives "png".
    val extension = path.substringAfterLast('.')
    if (extension.contains("gif")) {
      val uri = File(path)
      // The sheet is dismissed before the size check, so it closes whether the GIF is accepted or
      // rejected.
      activity.sheet?.dismiss()

      // 2 * 1024 * 1024 = 2,097,152 bytes.
      if (uri.length() > 2 * 1024 * 1024) {
        MaterialAlertDialogBuilder(activity)
          .setTitle("خطأ")
          .setMessage("يجب ان يكون حجم الملف أقل من 2 ميجابايت")
          .setNegativeButton(R.string.Cancel, null)
          .show()
      } else {
        val newUri = Uri.fromFile(uri)
        if (activity.user.isPremium()) {
          activity.binding.premiumUserImage.apply {
            setImageURI(newUri)
            // The view model only gets the URI if setImageURI produced a drawable.
            drawable?.let {
              activity.viewModel.setAvatarImage(newUri)
            }
          }
        } else {
          activity.binding.normalUserImage.apply {
            setImageURI(newUri)
            drawable?.let {
              activity.viewModel.setAvatarImage(newUri)
            }
          }
        }
      }
    } else {
      // The crop output keeps the source format; any other extension, such as "jpeg", falls back
      // to JPEG.
      val compression: Bitmap.CompressFormat = when {
        extension.contains("png") -> Bitmap.CompressFormat.PNG
        extension.contains("webp") -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.JPEG
      }

      val options = UCrop.Options().apply {
        setCompressionFormat(compression)
        setToolbarTitle("قص")
        setStatusBarColor(activity.getColorFromAttr(android.R.attr.statusBarColor))
        setToolbarColor(activity.getColorFromAttr(R.attr.colorPrimary))
        setToolbarWidgetColor(activity.getColorFromAttr(R.attr.colorOnPrimary))

        withAspectRatio(1f, 1f)
        withMaxResultSize(365, 365)
      }

      val directory = File(activity.filesDir, "cropped_images")
      if (!directory.exists()) {
        directory.mkdir()
      }
      val imageUrl = activity.run {
        // The file name is fixed, so each crop overwrites the last one. It is assigned inside run
        // so that croppedImageFile is set before the non-null read on the next statement.
        croppedImageFile = File(directory, "cropped_avatar.jpg")
        Uri.fromFile(File(path))
      }

      val errorImageUri = Uri.fromFile(activity.croppedImageFile!!)
      // uCrop sends its result back to the activity under request code 22.
      UCrop
        .of(imageUrl, errorImageUri)
        .withOptions(options)
        .start(
          activity,
          22
        )
    }
  }
}
