/*
 * Animates between a composer attachment cell and PhotoViewer. startPhotoViewTransition records
 * the cell's imageView as the moving view, reports the cell's screen bounds, lifts the cell and
 * turns clipping off. setTransitioningViewTransform then moves and scales that view, and
 * endPhotoViewTransition undoes all of it. The transform and end calls do nothing unless a start
 * has set the holder first.
 */
package com.meltavex.android.ui.post.create

import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.core.view.ViewCompat

import com.google.android.material.imageview.ShapeableImageView
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.widget.MediaAttachmentCell

/**
 * [PhotoViewer.Listener] that animates the transition between an attachment
 * cell and the photo viewer.
 */
internal class PhotoAttachmentViewerListener(
  private val activity: CreatePostActivity,
  private val cell: MediaAttachmentCell
) : PhotoViewer.Listener {

  private var transitioningHolder: ShapeableImageView? = null

  /**
   * Returning null gives the viewer no drawable from the cell to reuse.
   */
  override fun getPhotoViewCurrentDrawable(index: Int): Drawable? = null

  override fun endPhotoViewTransition() {
    val holder = transitioningHolder ?: return

    val drawable = holder.drawable
    // Clearing and re-setting the same drawable makes the ImageView apply it afresh after the
    // transforms.
    holder.setImageDrawable(null)
    holder.setImageDrawable(drawable)
    holder.translationX = 0f
    holder.translationY = 0f
    holder.scaleX = 1f
    holder.scaleY = 1f
    // Restores the elevation and clipping that startPhotoViewTransition changed, so the cell
    // returns to normal layering.
    ViewCompat.setElevation(cell, 0f)
    activity.binding?.recycler?.clipChildren = true
    cell.clipChildren = true
    transitioningHolder = null
  }

  override fun onRequestPermissions(permissions: Array<out String>) {
  }

  override fun photoViewerDismissed() {
  }

  override fun setPhotoViewVisibility(index: Int, visible: Boolean) {
    // The cell is hidden while the viewer shows the same photo, so the image does not appear
    // twice.
    cell.alpha = if (visible) 1f else 0f
  }

  override fun setTransitioningViewTransform(
    translateX: Float,
    translateY: Float,
    scale: Float
  ) {
    val holder = transitioningHolder ?: return
    holder.translationX = translateX
    holder.translationY = translateY
    holder.scaleX = scale
    holder.scaleY = scale
  }

  override fun startPhotoViewTransition(index: Int, outRect: Rect, outCornerRadius: IntArray): Boolean {
    transitioningHolder = cell.imageView
    // getLocationOnScreen fills [x, y]. A cell at (40, 300) sized 200x150 gives the rect (40, 300,
    // 240, 450).
    val location = intArrayOf(0, 0)
    cell.getLocationOnScreen(location)
    outRect.set(location[0], location[1], location[0] + cell.width, location[1] + cell.height)
    // With clipping off on both the recycler and the cell, the scaled image can draw outside their
    // bounds. Elevation 1 keeps it above its neighbours.
    activity.binding.recycler.clipChildren = false
    cell.clipChildren = false
    ViewCompat.setElevation(cell, 1f)
    // outCornerRadius is left as the caller passed it.
    return true
  }
}
