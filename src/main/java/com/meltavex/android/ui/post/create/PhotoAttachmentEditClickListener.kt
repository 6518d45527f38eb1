/*
 * Opens the image editor for a photo attachment, but only for multi-photo selections. A selected
 * video, a single image URI, a YouTube id or an empty selection order makes the tap do nothing,
 * and so does a cell without a photoEntry. Before the editor is launched, write access to external
 * storage is requested on the platform versions that need it.
 */
package com.meltavex.android.ui.post.create

import android.Manifest.permission
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION_CODES.M
import android.os.Build.VERSION_CODES.P
import android.view.View

import com.meltavex.android.Constants
import com.meltavex.android.ui.post.create.edit.EditImageActivity
import com.meltavex.android.widget.MediaAttachmentCell

internal class PhotoAttachmentEditClickListener(
  private val activity: CreatePostActivity,
  private val cell: MediaAttachmentCell
) : View.OnClickListener {

  override fun onClick(v: View) {
    when {
      activity.viewModel.selectedVideoUri != null -> return
      activity.viewModel.selectedImageUri != null -> return
      activity.viewModel.youtubeId != null -> return
      activity.photoSelectionViewModel.selectedPhotosOrder.isEmpty() -> return
      else -> {
        val photoEntry = cell.photoEntry ?: return
        // Runtime permission is checked only from API 23 through API 28, or above that when
        // Constants.NO_SCOPED_STORAGE is set. On API 30 with the flag false, the editor opens
        // directly.
        if (Build.VERSION.SDK_INT >= M && (Build.VERSION.SDK_INT <= P || Constants.NO_SCOPED_STORAGE) && activity.checkSelfPermission(
            permission.WRITE_EXTERNAL_STORAGE
          ) != PackageManager.PERMISSION_GRANTED
        ) {
          // This branch only asks for permission under request code 4. The editor is not launched
          // in the same tap.
          activity.requestPermissions(
            arrayOf(permission.WRITE_EXTERNAL_STORAGE),
            4
          )
        } else {
          // Result is handled by the activity under request code 124234
          activity.startActivityForResult(
            EditImageActivity.newIntent(
              activity,
              photoEntry.path!!,
              photoEntry.imageId
            ),
            124234
          )
        }
      }
    }
  }
}
