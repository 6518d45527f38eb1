/*
 * Connects a PhotoViewer to a single pair of views and ignores every index argument, so each index
 * maps to the same views. startView is measured and moved during the opening animation, then reset
 * when it ends. endView is hidden and shown through its alpha and lends its drawable as the page
 * placeholder.
 */
package com.meltavex.android.ui.photoviewer

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat

/**
 * [PhotoViewer.Listener] for a viewer of one image: [startView] is the image that grows into the
 * viewer, [endView] the one hidden while the viewer shows it (most screens pass the same view).
 */
class SingleImagePhotoViewerListener(
    private val startView: View,
    private val endView: View
) : PhotoViewer.Listener {

    /**
     * Bounds come from the view's position on screen plus its current size. A view that is not
     * attached gives false, so the viewer skips the animation. Elevation 1 lifts it above its
     * siblings while it grows, and endPhotoViewTransition sets it back to 0.
     */
    override fun startPhotoViewTransition(index: Int, outRect: Rect, outCornerRadius: IntArray): Boolean {
        if (!startView.isAttachedToWindow) return false
        val location = intArrayOf(0, 0)
        startView.getLocationOnScreen(location)
        outRect.set(location[0], location[1], location[0] + startView.width, location[1] + startView.height)
        ViewCompat.setElevation(startView, 1f)
        return true
    }

    override fun onRequestPermissions(permissions: Array<String>?) = Unit

    /**
     * Null when endView is not an ImageView.
     */
    override fun getPhotoViewCurrentDrawable(index: Int): Drawable? = (endView as? ImageView)?.drawable

    override fun setPhotoViewVisibility(index: Int, show: Boolean) {
        // Uses alpha rather than visibility, so hiding the view leaves the layout unchanged.
        endView.alpha = if (show) 1f else 0f
    }

    override fun setTransitioningViewTransform(translateX: Float, translateY: Float, scale: Float) {
        startView.translationX = translateX
        startView.translationY = translateY
        startView.scaleX = scale
        startView.scaleY = scale
    }

    /**
     * Returns startView to no translation and scale 1 and undoes the raised elevation, whatever
     * the last frame set.
     */
    override fun endPhotoViewTransition() {
        startView.translationX = 0f
        startView.translationY = 0f
        startView.scaleX = 1f
        startView.scaleY = 1f
        ViewCompat.setElevation(startView, 0f)
    }

    override fun photoViewerDismissed() = Unit
}
