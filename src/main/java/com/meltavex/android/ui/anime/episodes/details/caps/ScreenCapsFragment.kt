/*
 * Shows a ScreenCapsView bound to a fragment-scoped ScreenCapsViewModel. Tapping an image opens
 * EditImageActivity for that capture, after first requesting storage permission where needed. The
 * edit result replaces the item's path in viewModel.selectedPhotos and refreshes the preview. The
 * view's callbacks set the activity result with an img_uri extra and finish the activity.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.meltavex.android.Constants
import com.meltavex.android.ui.anime.episodes.details.ScreenCapItem
import com.meltavex.android.ui.post.create.edit.EditImageActivity
import com.meltavex.android.util.AndroidUtilities

import logcat.logcat

class ScreenCapsFragment : Fragment() {

  companion object {
    const val EDIT_IMAGE_REQUEST_CODE: Int = 12354
  }

  /**
   * Scoped to this fragment, with a factory that receives the fragment.
   */
  val viewModel by viewModels<ScreenCapsViewModel>(
    ownerProducer = { this },
    factoryProducer = { ScreenCapsViewModel.ViewModelFactory(this) }
  )
  var screenCapsView: ScreenCapsView? = null

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled or empty results are ignored, as are results missing the URI, the path or an id.
    if (resultCode != Activity.RESULT_OK) return
    if (data == null) return

    when (requestCode) {
      EDIT_IMAGE_REQUEST_CODE -> {
        val imageUri = data.getParcelableExtra<Uri>("file_uri") ?: return
        val originalPath = data.getStringExtra("original_path") ?: return
        // -1 marks a missing id. The id is matched against selectedPhotos keys, and the edit
        // request sends capItem.imageUrl.hashCode() as that id.
        val imageId = data.getIntExtra("image_id", -1)
        if (imageId == -1) return

        logcat { "imageEditing: originalPath: $originalPath" }
        logcat { "imageEditing: editedPath: ${imageUri.path}" }

        // Stops if the edited URI cannot be resolved to a photo entry.
        val photoEntry = AndroidUtilities.getPhotoEntryFromContentUri(imageUri) ?: return
        // Keeps the item under its image id with the edited path. It is reinserted at its old
        // position so the selection order is kept.
        if (viewModel.selectedPhotos.containsKey(imageId)) {
          val capItem: ScreenCapItem = viewModel.selectedPhotos[imageId] as ScreenCapItem
          viewModel.selectedPhotos.remove(imageId)

          val index: Int = viewModel.selectedPhotosOrder.indexOf(imageId)
          if (index >= 0) {
            viewModel.selectedPhotosOrder.removeAt(index)
          }
          capItem.imagePath = photoEntry.path
          viewModel.selectedPhotos[imageId] = capItem
          viewModel.selectedPhotosOrder.add(index, imageId)
          // Does nothing once the view is destroyed, because onDestroyView clears the reference.
          screenCapsView?.notifyDataChangedForEpsSelectorPreview()
        }
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return ScreenCapsView(
      requireContext(),
      { requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
        putExtra("img_uri", it)
      }) },
      viewModel,
      { requireActivity().finish() }
    ).apply {
      delegate = (object : ScreenCapsView.ScreenCapsSheetDelegate {
        override fun didPressImage(capItem: ScreenCapItem, position: Int) {
          val activity = activity ?: return
          // On API 23 to 28, or when NO_SCOPED_STORAGE is set, the editor needs
          // WRITE_EXTERNAL_STORAGE. If it is not granted, permission is requested with code 4 and
          // this tap does not open the editor.
          if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
              (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ||
              Constants.NO_SCOPED_STORAGE)) &&
            activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
              arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
              4
            )
          } else {
            startActivityForResult(
              EditImageActivity.newIntent(
                requireContext(),
                capItem.imagePath!!,
                capItem.imageUrl.hashCode(),
                false
              ),
              EDIT_IMAGE_REQUEST_CODE
            )
          }
        }
      })
    }.also {
      screenCapsView = it
    }
  }

  override fun onDestroyView() {
    screenCapsView = null
    super.onDestroyView()
  }
}
