/*
 * Shows a clickable video thumbnail: a rounded, center-cropped image at the full given width and a
 * fixed 300dp height, with a round translucent play badge centred on top and, if requested at
 * construction, a tinted YouTube logo in the bottom-left corner. Callers load a thumbnail with
 * loadVideo or loadYoutubeVideo, which both cancel any earlier Glide request on the image first,
 * and set the click action through showVideoPreview.
 */
package com.meltavex.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr

class PostImagePreview(context: Context, showYoutubeBrand: Boolean) : FrameLayout(context) {

    /**
     * Stays null unless showYoutubeBrand was true at construction.
     */
    private var youtubeImage: ImageView? = null
    val shapeableImageView: ShapeableImageView

    fun loadVideo(url: String) {
        // Cancels any pending or finished request on this view first, so a slower earlier load
        // cannot replace the new thumbnail when the view is reused.
        GlideApp.with(this).clear(shapeableImageView)
        // The decoded image is cached on disk and kept as a software bitmap; on failure the image
        // turns transparent, letting the window-background color show.
        GlideApp.with(this)
            .load(url)
            .disallowHardwareConfig()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(android.R.color.transparent)
            .into(shapeableImageView)
    }

    fun loadYoutubeVideo(id: String) {
        // Builds the thumbnail address from the video id alone; the load then matches loadVideo.
        val youtubeThumbnail = "https://i.ytimg.com/vi/$id/hqdefault.jpg"
        GlideApp.with(this).clear(shapeableImageView)
        GlideApp.with(this)
            .load(youtubeThumbnail)
            .disallowHardwareConfig()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(android.R.color.transparent)
            .into(shapeableImageView)
    }

    /**
     * Replaces any earlier click listener, since a view holds only one.
     */
    fun showVideoPreview(onVideoClick: () -> Unit) =
        setOnClickListener { onVideoClick() }

    /**
     * Ignores the parent's height: width comes from the spec's size and height is always 300dp,
     * both forced EXACTLY.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = 300.dpToPx
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    init {
        isClickable = true
        isFocusable = true
        // Ripple foreground drawn over all children as touch feedback.
        foreground = context.getDrawableFromAttr(R.attr.selectableItemBackground)
        shapeableImageView = ShapeableImageView(context).apply {
            background =
                ColorDrawable(context.getColorFromAttr(android.R.attr.windowBackground))
            scaleType = ImageView.ScaleType.CENTER_CROP
            shapeAppearanceModel =
                ShapeAppearanceModel.Builder()
                    .setAllCornerSizes(8.dpToPx.toFloat())
                    .build()
        }
        addView(shapeableImageView, LayoutHelper.createFrame(-1, -1))
        // Round translucent badge holding the play icon
        val group = object : FrameLayout(context) {

            private val mStrokeWidth = 2

            init {
                // A FrameLayout skips onDraw by default; without this the badge would never draw.
                setWillNotDraw(false)
            }

            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                color = Color.WHITE
                strokeWidth = mStrokeWidth.dpToPx.toFloat()
            }

            override fun onDraw(canvas: Canvas) {
                // The badge is 46dp and the rect is inset 2dp per side, leaving 42dp; a 23dp
                // radius is more than half of that, so the rounded rect draws as a circle.
                val rad = AndroidUtilities.dp(23).toFloat()
                // Insetting by the stroke width keeps the white ring from being clipped at the
                // view edge.
                val rSize = AndroidUtilities.dp(mStrokeWidth).toFloat()
                AndroidUtilities.rectTmp.set(
                    rSize,
                    rSize,
                    measuredWidth.toFloat() - rSize,
                    measuredHeight.toFloat() - rSize
                )
                // This fill paint belongs to FeelingCell and is shared, so its color is set on
                // every draw before use.
                FeelingCell.fillPaint.color = context.getCompatColor(R.color.md_black_1000_12)
                canvas.drawRoundRect(AndroidUtilities.rectTmp, rad, rad, FeelingCell.fillPaint)
                AndroidUtilities.rectTmp.set(
                    rSize,
                    rSize,
                    measuredWidth.toFloat() - rSize,
                    measuredHeight.toFloat() - rSize
                )
                // White ring drawn over the fill with this view's own stroke paint.
                canvas.drawRoundRect(
                    AndroidUtilities.rectTmp,
                    rad, rad,
                    paint
                )
            }
        }
        addView(group, LayoutHelper.createFrame(46, 46, Gravity.CENTER))
        group.addView(
            AppCompatImageView(context).apply {
                setImageResource(R.drawable.ic_player_play)
                // Null marks the icon as decorative for accessibility.
                contentDescription = null
            },
            LayoutHelper.createFrame(
                20,
                20,
                Gravity.CENTER
            )
        )
        if (showYoutubeBrand) {
            youtubeImage = ImageView(context)
            // Mutating the wrapped drawable keeps the tint from changing other users of the same
            // resource; the !! throws if the drawable cannot be loaded.
            youtubeImage!!.apply {
                setImageDrawable(
                    DrawableCompat.wrap(
                        AppCompatResources.getDrawable(
                            context,
                            R.drawable.youtube_fill
                        )!!
                    ).mutate().also {
                        DrawableCompat.setTint(it, context.getCompatColor(R.color.yt_brand))
                    }
                )
            }
            addView(
                youtubeImage,
                LayoutHelper.createFrame(
                    32,
                    32,
                    Gravity.BOTTOM or Gravity.LEFT,
                    8F,
                    0F,
                    0F,
                    8F
                )
            )
        }
    }
}
