/*
 * Connects a post cell's album images to the photo viewer's opening and closing animation.
 * startPhotoViewTransition remembers the tapped image and reports its screen bounds, and it turns
 * off child clipping on the recycler and the cell so the raised image can draw outside them.
 * setTransitioningViewTransform then moves and scales that image, and endPhotoViewTransition
 * resets the transform, elevation and clipping. setPhotoViewVisibility shows or hides an album
 * image through its alpha.
 */
package com.meltavex.android.ui.post.feed

import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.core.view.ViewCompat

import com.google.android.material.imageview.ShapeableImageView
import com.meltavex.android.ui.photoviewer.PhotoViewer

class FeedFragmentPhotoViewerListener(
	private val cell: PostDetailsCell,
	private val fragment: FeedFragment,
) : PhotoViewer.Listener {

	/**
	 * This is set only between a start and an end of a transition. Null means no image is
	 * animating, so transform and end calls do nothing.
	 */
	private var transitioningHolder: ShapeableImageView? = null

	override fun photoViewerDismissed() {}

	override fun endPhotoViewTransition() {
		if (transitioningHolder != null) {
			val holder = transitioningHolder!!
			val drawable: Drawable? = holder.drawable
			// Clearing the drawable and then setting the same one again makes the view bind it
			// anew after the animation.
			holder.setImageDrawable(null)
			holder.setImageDrawable(drawable)
			holder.translationX = 0f
			holder.translationY = 0f
			holder.scaleX = 1f
			holder.scaleY = 1f
			ViewCompat.setElevation(holder, 0f)
			fragment.binding?.recycler?.setClipChildren(true)
			cell.setClipChildren(true)
			transitioningHolder = null
		}
	}

	override fun setPhotoViewVisibility(index: Int, visible: Boolean) {
		if (cell.albumImage == null) return
		val albumImage = cell.albumImage!!
		val view = albumImage.imageViews[index] as ShapeableImageView
		view.alpha = if (visible) 1f else 0f
	}

	override fun setTransitioningViewTransform(translateX: Float, translateY: Float, scale: Float) {
		if (transitioningHolder != null) {
			val holder = transitioningHolder!!
			holder.translationX = translateX
			holder.translationY = translateY
			holder.scaleX = scale
			holder.scaleY = scale
		}
	}

	override fun getPhotoViewCurrentDrawable(index: Int): Drawable? = null

	override fun startPhotoViewTransition(index: Int, outRect: Rect, outCornerRadius: IntArray): Boolean {
		if (cell.albumImage == null) return false
		val albumImage = cell.albumImage!!
		val view = albumImage.imageViews[index] as ShapeableImageView
		transitioningHolder = view
		val view2 = albumImage.imageViews[index] as ShapeableImageView
		val location = intArrayOf(0, 0)
		view2.getLocationOnScreen(location)

		val x = location[0]
		val y = location[1]
		val right = x + view2.width
		val bottom = location[1] + view2.height
		// outRect receives the image's on-screen bounds: a 300x200 view at (40, 500) gives (40,
		// 500, 340, 700). outCornerRadius is left unchanged.
		outRect.set(x, y, right, bottom)
		fragment.binding.recycler.setClipChildren(false)
		cell.setClipChildren(false)
		ViewCompat.setElevation(view2, 1f)
		return true
	}

	override fun onRequestPermissions(permissions: Array<String>) {}
}
