package com.meltavex.android.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.data.MediaController
import com.meltavex.android.util.system.dpToPx

/**
 * A picked photo shown in the post composer, with rounded corners; [photoEntry] is the gallery
 * entry it shows, null for an image that came from elsewhere.
 */
class MediaAttachmentCell(context: Context) : FrameLayout(context) {

    val imageView = ShapeableImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        shapeAppearanceModel = ShapeAppearanceModel.Builder().setAllCornerSizes(8.dpToPx.toFloat()).build()
    }

    var photoEntry: MediaController.PhotoEntry? = null

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * A Glide target that shows an animated image paused on its first frame; [play] and [stop]
     * run and halt it.
     */
    class PlayPauseGif(view: ImageView) : DrawableImageViewTarget(view) {

        private var animatable: Animatable? = null
        private var playing = false

        val isPlaying: Boolean
            get() = playing

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            super.onResourceReady(resource, transition)
            animatable = resource as? Animatable
            if (!playing) animatable?.stop()
        }

        // Glide restarts animations when the screen starts again; this one keeps its own state.
        override fun onStart() {
            if (playing) animatable?.start()
        }

        fun play() {
            playing = true
            animatable?.start()
        }

        fun stop() {
            playing = false
            animatable?.stop()
        }
    }
}
