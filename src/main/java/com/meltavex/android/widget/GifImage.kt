/*
 * Shows a GIF preview as a vertical stack: a rounded image in a weighted frame, with a centred
 * play button and a "GIF" badge over it, above a short attribution row. setGifItem stores the item
 * and loads the first media entry's mediumgif URL as a still bitmap. A tap on the image or the
 * play button calls setGifPlayingState, which switches between that still and an animated load of
 * the same URL and hides or shows the overlays. onMeasure fixes the height from commentType, and
 * the play flag survives recreation through SavedState. setGifItem must be called before any tap,
 * because the toggle dereferences the item with !!.
 */
package com.meltavex.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import android.view.Gravity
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
import com.meltavex.android.ui.comment.CommentCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

@SuppressLint("ViewConstructor")
class GifImage(
    context: Context,
    val fromDetails: Boolean,
    val commentType: CommentCell.Type? = null
) : LinearLayout(context) {

    val imageView: ShapeableImageView
    val videoContainer: FrameLayout
    val videoIcon: ImageView
    val gifContainer: FrameLayout
    val gifTextView: TextView
    /**
     * True while the animated load is shown; only setGifPlayingState and onRestoreInstanceState
     * change it.
     */
    var gifPlaying: Boolean = false
    private var gifItem: GifItem? = null

    init {
        orientation = VERTICAL
        val frameLayout = FrameLayout(context)
        // Height 0 with weight 1 lets this frame take all vertical space left after the
        // attribution row.
        addView(
            frameLayout,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                0, 1f
            )
        )

        imageView = ShapeableImageView(context)
        // Comment cells use colorSurface and other cells use windowBackground; this colour shows
        // through while loading, because the Glide placeholder is transparent.
        imageView.background = if (commentType != null) ColorDrawable(
            getColorFromAttr(context, R.attr.colorSurface)
        ) else ColorDrawable(
            getColorFromAttr(
                context, android.R.attr.windowBackground
            )
        )

        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val shapeAppearanceModel = ShapeAppearanceModel.Builder()
        // The 8 is converted from dp to pixels here, unlike the raw 8f used for the attribution
        // icon below.
        shapeAppearanceModel.setAllCornerSizes(8.dpToPx.toFloat())

        imageView.shapeAppearanceModel = shapeAppearanceModel.build()
        frameLayout.addView(
            imageView,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.MATCH_PARENT
            )
        )

        videoContainer = FrameLayout(context)
        videoContainer.background = Theme.createCircleDrawable(-0x71000000)
        // Making the button clickable keeps its taps from falling through to the image underneath;
        // both listeners call the same toggle.
        videoContainer.isClickable = true
        frameLayout.addView(
            videoContainer,
            LayoutHelper.createFrame(46, 46, Gravity.CENTER)
        )

        videoIcon = ImageView(context)
        // SRC_IN keeps the icon's alpha shape and fills it with the white colour resource.
        videoIcon.colorFilter = PorterDuffColorFilter(
            getCompatColor(
                context, R.color.md_white_1000
            ), PorterDuff.Mode.SRC_IN
        )
        videoIcon.setImageResource(R.drawable.ic_player_play)
        videoContainer.addView(
            videoIcon,
            LayoutHelper.createFrame(20, 20, Gravity.CENTER)
        )

        // GifContainer paints its own rounded background in onDraw, and setWillNotDraw(false) is
        // needed because a FrameLayout skips onDraw by default.
        gifContainer = GifContainer(context)
        gifContainer.setWillNotDraw(false)
        gifContainer.setPadding(AndroidUtilities.dp(5F), 0, AndroidUtilities.dp(5f), 0)

        frameLayout.addView(
            gifContainer,
            LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT,
                17, Gravity.LEFT or Gravity.BOTTOM,
                8f, 0f, 0f, 4f
            )
        )

        gifTextView = TextView(context)
        gifTextView.setTypeface(gifTextView.typeface, Typeface.BOLD)
        gifTextView.setTextColor(-0x1)
        gifTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
        // The badge text is hidden from accessibility services.
        gifTextView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        gifTextView.text = "GIF"
        gifContainer.addView(
            gifTextView,
            LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL or Gravity.LEFT,
                1f, -0.7f, 0f, 0f
            )
        )

        // The attribution row is 16 high and sits below the image frame, so it keeps its height
        // while the frame absorbs the rest.
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = HORIZONTAL
        addView(
            linearLayout,
            LayoutHelper.createFrame(
                LayoutHelper.MATCH_PARENT,
                16, 0f, 8f, 0f, 6f
            )
        )

        val textView = TextView(context)
        textView.textSize = 12f
        textView.text = "via"

        linearLayout.addView(
            textView,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL
            )
        )

        val gifImageView = ShapeableImageView(context)
        val gifShapeModel = ShapeAppearanceModel.Builder()
        // This corner size is in raw pixels, not dp.
        gifShapeModel.setAllCornerSizes(8f)
        gifImageView.shapeAppearanceModel = gifShapeModel.build()
        gifImageView.setImageResource(R.drawable.tenor_gif)

        linearLayout.addView(
            gifImageView,
            LayoutHelper.createLinear(
                14, 14,
                Gravity.CENTER_VERTICAL, 4, 0, 4, 0
            )
        )
        // This local shadows the gifTextView property; it is the "Tenor" label, and the badge
        // keeps its own reference.
        val gifTextView = TextView(context)
        gifTextView.textSize = 12f
        gifTextView.text = "Tenor"

        linearLayout.addView(
            gifTextView,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL
            )
        )

        // Both tap targets run the same toggle, so one tap on either switches between still and
        // animated.
        imageView.setOnClickListener { setGifPlayingState() }
        videoContainer.setOnClickListener { setGifPlayingState() }
    }

    /**
     * Stores the play flag as an Int, 1 for playing and 0 otherwise. The parcel constructor reads
     * it after the super state, in the same order writeToParcel writes it.
     */
    class SavedState : BaseSavedState {
        var gifPlaying = 0

        constructor(superState: Parcelable?) : super(superState)
        constructor(source: Parcel) : super(source) {
            gifPlaying = source.readValue(null) as Int
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeValue(gifPlaying)
        }

        /**
         * Prints the identity hash in hex and the stored flag.
         */
        override fun toString(): String {
            return "SocialInputText.SavedState{" + System.identityHashCode(
                this
            ).toString(16) + " inputMode=" + gifPlaying + "}"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The cast assumes the state came from onSaveInstanceState here; any other Parcelable type
        // throws ClassCastException. Only the flag is restored; overlay visibility and the loaded
        // image stay as they are until the next toggle.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        gifPlaying = savedState.gifPlaying == 1
        requestLayout()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.gifPlaying = if (gifPlaying) 1 else 0
        return savedState
    }

    fun getGifItem(): GifItem? {
        return gifItem
    }

    fun setGifItem(gifItem: GifItem?) {
        this.gifItem = gifItem

        // Only the first media entry is used. A null item throws at !!, and an empty media list
        // throws IndexOutOfBoundsException.
        val mediumGif = gifItem!!.media[0]
        // asBitmap decodes just a single frame, so the preview is a still. DATA caching keeps the
        // source bytes, so the animated load in the toggle can reuse the downloaded file.
        GlideApp.with(this)
            .asBitmap()
            .load(mediumGif.mediumgif.url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(android.R.color.transparent)
            .into(imageView)
    }

    fun setGifPlayingState() {
        val gifItem = getGifItem()!!
        val mediumGif: GifMedia = gifItem.media[0]
        // For example, with gifPlaying false, a tap hides both overlays, loads the animated GIF
        // and sets the flag true; the next tap shows the overlays, reloads the still and sets it
        // false.
        if (gifPlaying) {
            videoContainer.visibility = VISIBLE
            gifContainer.visibility = VISIBLE

            GlideApp.with(this)
                .asBitmap()
                .load(mediumGif.mediumgif.url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(android.R.color.transparent)
                .into(imageView)

            gifPlaying = false
        } else {
            videoContainer.visibility = GONE
            gifContainer.visibility = GONE

            // Without asBitmap, Glide picks an animated drawable for GIF data, so the image plays.
            GlideApp.with(this)
                .load(mediumGif.mediumgif.url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(android.R.color.transparent)
                .into(imageView)

            gifPlaying = true
        }
    }

    @SuppressLint("ViewConstructor")
    private class GifContainer(context: Context) : FrameLayout(context) {
        /**
         * The rect is reused across draws to avoid allocating on every frame.
         */
        val rect = RectF()
        override fun onDraw(canvas: Canvas) {
            // Kotlin's indexed-set operator here calls rect.set(0, 0, width, height), covering the
            // whole measured badge.
            rect[0f, 0f, measuredWidth.toFloat()] = measuredHeight.toFloat()
            // The badge fill uses PhotoCell's shared timeBackgroundPaint, with 4dp corners.
            canvas.drawRoundRect(
                rect, 4.dpToPx.toFloat(), 4.dpToPx.toFloat(), PhotoCell.timeBackgroundPaint
            )
        }

    }

    /**
     * Width comes from the parent, but height is fixed. COMMENT cells get 246dp, other comment
     * types get 230dp, and a null commentType gets 300dp; for example, with 2x density a COMMENT
     * cell measures 492 px tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int = if (commentType != null) {
            (if (commentType === CommentCell.Type.COMMENT) 246 else 230).dpToPx
        } else {
            300.dpToPx
        }

        // Both specs are EXACTLY, so the image frame takes what the attribution row leaves of the box.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
