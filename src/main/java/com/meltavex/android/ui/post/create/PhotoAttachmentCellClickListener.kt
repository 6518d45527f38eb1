/*
 * A selected video wins over everything else. Otherwise the cell's adapter position is resolved,
 * and the first match decides the viewer: several selected photos, then a YouTube id, then a
 * single image URI. Selected photos are gathered in selection order into ImageData and opened in
 * PhotoViewer at the tapped position, with PhotoAttachmentViewerListener animating from the cell.
 * If nothing matches, the tap does nothing.
 */
package com.meltavex.android.ui.post.create

import android.view.View

import com.meltavex.android.data.MediaController
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.ui.anime.info.FullscreenVideoActivity
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener
import com.meltavex.android.ui.video.VideoPlayerActivity
import com.meltavex.android.widget.MediaAttachmentCell

/**
 * Opens the attached media of [cell]: the video player, the photo viewer
 * for selected photos or a single image, or the fullscreen YouTube player.
 */
internal class PhotoAttachmentCellClickListener(
  private val activity: CreatePostActivity,
  private val cell: MediaAttachmentCell
) : View.OnClickListener {

  override fun onClick(v: View) {
    when {
      // The video check comes before the position lookup, so a video opens even when the cell is
      // not bound in the recycler.
      activity.viewModel.selectedVideoUri != null -> {
        activity.startActivity(
          VideoPlayerActivity.intentUri(
            activity,
            activity.viewModel.selectedVideoUri!!
          )
        )
        return
      }
      else -> {
        // A cell with no holder has no position, and the tap is ignored.
        val position = activity.binding
          .recycler.findContainingViewHolder(cell)?.adapterPosition ?: return
        when {
          activity.photoSelectionViewModel.selectedPhotos.isNotEmpty() -> {
            val imageList = mutableListOf<ImageData>()
            // Walks selectedPhotosOrder rather than the map, so viewer pages follow selection
            // order. For the order [3, 7], photo 3 is page 0 and photo 7 is page 1.
            repeat(activity.photoSelectionViewModel.selectedPhotosOrder.size) {
              // A key missing from selectedPhotos, or an entry that is not a
              // MediaController.PhotoEntry, is skipped. Each later page then moves down by one.
              val photoEntry = activity.photoSelectionViewModel.selectedPhotos[activity.photoSelectionViewModel.selectedPhotosOrder[it]]
                ?: return@repeat
              when (photoEntry) {
                is MediaController.PhotoEntry -> {
                  imageList.add(
                    ImageData.createFakeImageData(
                      photoEntry.path!!,
                      photoEntry.width,
                      photoEntry.height
                    )
                  )
                }
              }
            }
            // The tapped cell's adapter position becomes the page the viewer opens on.
            PhotoViewer(
              activity,
              imageList,
              PhotoAttachmentViewerListener(activity, cell),
              position
            )
          }
          activity.viewModel.youtubeId != null -> {
            // The thumbnail URL is the configured base followed by vi/, the id and /hqdefault.jpg.
            val thumbnailUrl = "${com.meltavex.android.Constants.youtubeThumbnailUrl}vi/${activity.viewModel.youtubeId}/hqdefault.jpg"
            activity.startActivity(
              FullscreenVideoActivity.newIntent(
                activity,
                activity.viewModel.youtubeId!!,
                thumbnailUrl
              )
            )
          }
          activity.viewModel.selectedImageUri != null -> {
            // For a single image URI, the cell's imageView is passed as both arguments of the
            // single-image listener.
            PhotoViewer(
              activity,
              activity.viewModel.selectedImageUri!!,
              SingleImagePhotoViewerListener(cell.imageView, cell.imageView)
            )
          }
        }
      }
    }
  }
}
