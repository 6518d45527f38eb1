/*
 * Builds a fixed-size preview for a GIF attachment: a rounded 190 dp image, a centered round play
 * button, a small "GIF" label near the image's bottom-left corner, a "via Tenor" row underneath
 * and a dismiss icon at the top right. setImage loads the GIF's small variant through a new
 * MediaAttachmentCell.PlayPauseGif target and shows both overlays. Clicks on the image or on the
 * play button then toggle playback and hide or show those overlays together. Width comes from
 * setItemSize once it has been called, otherwise 270 dp, and height is always 214 dp.
 */
package com.meltavex.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.GifMedia
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getCompatColor

class GifMediaAttachmentCell(context: Context) : FrameLayout(context) {

    /**
     * Width in pixels that onMeasure uses once itemSizeChanged is true; init sets it to 270 dp.
     */
    private var widthSize = 0
    /**
     * Stays false until setItemSize is called, so until then onMeasure uses 270 dp directly.
     */
    private var itemSizeChanged = false

    val imageView: ShapeableImageView
    val videoContainer: FrameLayout
    val videoIcon: ImageView
    val gifContainer: FrameLayout

    /**
     * Glide target that setImage creates; it is null until the first image is set and is replaced
     * on each later call.
     */
    var playPauseGif: MediaAttachmentCell.PlayPauseGif? = null

    val gifTextView: TextView
    val gifTenorContainer: LinearLayout
    val dismissImage: ImageView

    companion object {

        // Toggles GIF playback together with the play and "GIF" overlays.
        private fun onImageClick(cell: GifMediaAttachmentCell) {
            val gif = cell.playPauseGif
            // While playing, the overlays are hidden, so stopping shows them again, and the
            // reverse happens when playback starts. With no image set, playPauseGif is null: the
            // else branch hides the overlays and the play call does nothing.
            if (gif != null && gif.isPlaying) {
                cell.videoContainer.visibility = View.VISIBLE
                cell.gifContainer.visibility = View.VISIBLE
                cell.playPauseGif?.stop()
            } else {
                cell.videoContainer.visibility = View.GONE
                cell.gifContainer.visibility = View.GONE
                cell.playPauseGif?.play()
            }
        }

        /**
         * Same toggle as onImageClick, reached from the round play button.
         */
        private fun onVideoContainerClick(cell: GifMediaAttachmentCell) {
            val gif = cell.playPauseGif
            if (gif != null && gif.isPlaying) {
                cell.videoContainer.visibility = View.VISIBLE
                cell.gifContainer.visibility = View.VISIBLE
                cell.playPauseGif?.stop()
            } else {
                cell.videoContainer.visibility = View.GONE
                cell.gifContainer.visibility = View.GONE
                cell.playPauseGif?.play()
            }
        }

    }

    init {

        imageView = ShapeableImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val builder = ShapeAppearanceModel.Builder()
        builder.setAllCornerSizes(8.dpToPx.toFloat())
        imageView.shapeAppearanceModel = builder.build()

        // The image is 190 dp tall, and the top margins of the label and the attribution row below
        // are measured against this height.
        addView(imageView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, 190))

        videoContainer = FrameLayout(context)
        videoContainer.background = Theme.createCircleDrawable(-1895825408)
        videoContainer.isClickable = true
        addView(
            videoContainer,
            LayoutHelper.createFrame(56, 56, Gravity.CENTER)
        )

        videoIcon = ImageView(context)
        videoIcon.colorFilter = PorterDuffColorFilter(
            context.getCompatColor(R.color.md_white_1000),
            PorterDuff.Mode.SRC_IN,
        )
        videoIcon.setImageResource(R.drawable.ic_player_play)
        videoContainer.addView(videoIcon, LayoutHelper.createFrame(20, 20, Gravity.CENTER))

        gifContainer = GifContainer(context)
        gifContainer.visibility = View.GONE
        // FrameLayout skips onDraw by default, and enabling drawing lets GifContainer paint its
        // rounded background behind the label.
        gifContainer.setWillNotDraw(false)
        gifContainer.setPadding(AndroidUtilities.dp(5f), 0, AndroidUtilities.dp(5f), 0)
        // A top margin of 169 dp with a height of 17 dp puts the label's bottom at 186 dp, 4 dp
        // above the bottom edge of the 190 dp image.
        addView(
            gifContainer,
            LayoutHelper.createFrame(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                17,
                Gravity.LEFT,
                8f,
                169f,
                0f,
                0f
            )
        )

        gifTextView = TextView(context)
        gifTextView.setTypeface(gifTextView.typeface, Typeface.BOLD)
        gifTextView.setTextColor(Color.WHITE)
        gifTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        gifTextView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        gifTextView.text = "GIF"
        gifContainer.addView(
            gifTextView,
            LayoutHelper.createFrame(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.LEFT or Gravity.CENTER_VERTICAL,
                1f,
                -0.7f,
                0f,
                0f
            )
        )

        // Starts at 198 dp, 8 dp below the image, and its 16 dp height ends at 214 dp, the height
        // that onMeasure forces.
        gifTenorContainer = LinearLayout(context)
        gifTenorContainer.orientation = LinearLayout.HORIZONTAL
        addView(
            gifTenorContainer,
            LayoutHelper.createFrame(
                FrameLayout.LayoutParams.MATCH_PARENT,
                16,
                0f,
                198f,
                0f,
                0f,
            )
        )

        val tvVia = TextView(context)
        tvVia.text = "via"
        tvVia.textSize = 12f
        gifTenorContainer.addView(
            tvVia,
            LayoutHelper.createLinear(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                16,
                Gravity.LEFT or Gravity.CENTER_VERTICAL,
            )
        )

        val tenorIcon = ShapeableImageView(context)
        val tenorBuilder = ShapeAppearanceModel.Builder()
        tenorBuilder.setAllCornerSizes(4.dpToPx.toFloat())
        tenorIcon.shapeAppearanceModel = tenorBuilder.build()
        tenorIcon.setImageResource(R.drawable.tenor_gif)
        gifTenorContainer.addView(
            tenorIcon,
            LayoutHelper.createLinear(14, 14, Gravity.CENTER_VERTICAL, 4, 0, 4, 0)
        )

        val tenor = TextView(context)
        tenor.text = "Tenor"
        tenor.textSize = 12f
        gifTenorContainer.addView(
            tenor,
            LayoutHelper.createLinear(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                16,
                Gravity.CENTER_VERTICAL,
            )
        )

        // Both listeners pass this cell to the same toggle logic, so the image and the play button
        // behave the same way.
        imageView.setOnClickListener { onImageClick(this) }
        videoContainer.setOnClickListener { onVideoContainerClick(this) }

        dismissImage = ImageView(context)
        dismissImage.setImageResource(R.drawable.ic_compose_action_dismiss_media)
        addView(
            dismissImage,
            LayoutHelper.createFrame(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.RIGHT,
                10f,
                12f,
                10f,
                12f,
            )
        )

        widthSize = AndroidUtilities.dp(270f)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is always exactly 214 dp, matching the bottom of the attribution row.
        val measureSpec = MeasureSpec.makeMeasureSpec(214.dpToPx, MeasureSpec.EXACTLY)
        // Before setItemSize is called, both branches give 270 dp, because widthSize starts at
        // that value.
        if (itemSizeChanged) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                measureSpec,
            )
        } else {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    AndroidUtilities.dp(270f),
                    MeasureSpec.EXACTLY,
                ),
                measureSpec
            )
        }
    }

    /**
     * Expects gifItem.media to be non-empty with a GifMedia at index 0; an empty list or any other
     * type there throws. The overlays are shown first so that a reused cell does not keep them
     * hidden from an earlier playback.
     */
    fun setImage(gifItem: GifItem) {
        videoContainer.visibility = View.VISIBLE
        gifContainer.visibility = View.VISIBLE

        playPauseGif = MediaAttachmentCell.PlayPauseGif(imageView)
        GlideApp.with(this)
            .load((gifItem.media[0] as GifMedia).tinygif.url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .centerCrop()
            .into(playPauseGif!!)

        // The new layout pass also applies any width stored earlier by setItemSize.
        requestLayout()
    }

    /**
     * Only stores the width, which takes effect at the next measure pass, such as the one that
     * setImage requests.
     */
    fun setItemSize(size: Int) {
        widthSize = size
        itemSizeChanged = true
    }
}
