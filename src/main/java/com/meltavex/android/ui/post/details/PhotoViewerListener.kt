/*
 * Links the photo viewer to one cell's album images. The start call stores the moving image view,
 * reports its bounds and lifts clipping. The transform and end calls act on that stored view, so
 * they need the start call to come first.
 */
package com.meltavex.android.ui.post.details

import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.view.ViewCompat
import com.google.android.material.imageview.ShapeableImageView
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.post.feed.PostDetailsCell

internal class PhotoViewerListener(
    private val cell: PostDetailsCell,
    private val fragment: PostDetailsFragment
) : PhotoViewer.Listener {
    /**
     * Set only while a transition runs; while it is null, the transform and end calls do nothing.
     */
    private var transitioningHolder: ShapeableImageView? = null

    override fun startPhotoViewTransition(index: Int, outRect: Rect, outCornerRadius: IntArray): Boolean {
        // Without an album there is nothing to animate, and false tells the viewer so.
        val albumImage = cell.albumImage ?: return false
        transitioningHolder = albumImage.imageViews[index] as ShapeableImageView?
        val imageView = albumImage.imageViews[index] as ShapeableImageView
        val position = intArrayOf(0, 0)
        imageView.getLocationOnScreen(position)
        // Fills outRect as left, top, right, bottom; an image at (40, 300) sized 200 by 150 gives
        // (40, 300, 240, 450).
        outRect[position[0], position[1], position[0] + imageView.width] = position[1] + imageView.height
        fragment.binding.recycler.clipChildren = false
        cell.clipChildren = false
        ViewCompat.setElevation(imageView, 1f)
        return true
    }

    override fun onRequestPermissions(permissions: Array<String?>?) = Unit

    override fun getPhotoViewCurrentDrawable(index: Int): Drawable? = null

    override fun setPhotoViewVisibility(index: Int, show: Boolean) {
        val albumImage = cell.albumImage ?: return
        (albumImage.imageViews[index] as ShapeableImageView).alpha = if (show) 1f else 0f
    }

    override fun setTransitioningViewTransform(translateX: Float, translateY: Float, scale: Float) {
        transitioningHolder?.run {
            this.translationX = translateX
            this.translationY = translateY
            scaleX = scale
            scaleY = scale
        }
    }

    override fun endPhotoViewTransition() {
        val view = transitioningHolder ?: return

        val drawable = view.drawable
        // Clearing first makes ImageView treat the same drawable as new, so it is applied again.
        view.setImageDrawable(null)
        view.setImageDrawable(drawable)
        view.translationX = 0f
        view.translationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f

        ViewCompat.setElevation(view, 0f)

        fragment.binding?.recycler?.clipChildren = true
        cell.clipChildren = true

        transitioningHolder = null
    }

    override fun photoViewerDismissed() = Unit
}
