package com.meltavex.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.glide.GlideRequests
import com.meltavex.android.ui.post.create.PhotoSelectionSheet
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import java.io.File

/**
 * A square gallery item of the photo picker: the photo (or video, or GIF, marked in a corner)
 * and, unless the picker only picks one profile photo, the round check of its place in the
 * selection. Tapping the cell tells the delegate.
 */
@SuppressLint("ViewConstructor")
class PhotoCell(context: Context, mode: PhotoSelectionSheet.Modes) : FrameLayout(context) {

    interface PhotoAttachPhotoCellDelegate {
        fun onCheckClick(v: PhotoCell)
    }

    companion object {
        /** The dark pill behind small labels drawn over images. */
        @JvmField
        val timeBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66000000 }

        /** Dims an image a little, as under a checked selection. */
        @JvmField
        val colorImageFilter = ColorMatrixColorFilter(ColorMatrix().apply { setScale(0.8f, 0.8f, 0.8f, 1f) })
    }

    private var delegate: PhotoAttachPhotoCellDelegate? = null
    private var itemSize = 0
    private var label: String? = null
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xffffffff.toInt()
        textSize = 12.dpToPx.toFloat()
    }
    private val labelRect = RectF()
    private val emptyDrawable = ColorDrawable(0xff757575.toInt())

    val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private val checkBox = CheckBox(context, 24).apply {
        setBackgroundType(7)
        setColor(-0xc64d09, 0x33000000, -0x1)
        visibility = if (mode == PhotoSelectionSheet.Modes.FROM_PROFILE) View.GONE else View.VISIBLE
    }

    val isChecked: Boolean
        get() = checkBox.isChecked

    init {
        setWillNotDraw(false)
        addView(imageView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(checkBox, LayoutHelper.createFrame(26, 26, Gravity.RIGHT or Gravity.TOP, 0f, 4f, 4f, 0f))
    }

    fun setDelegate(delegate: PhotoAttachPhotoCellDelegate?) {
        this.delegate = delegate
    }

    fun callDelegate() {
        delegate?.onCheckClick(this)
    }

    fun getEmptyResourceDrawable(): Drawable = emptyDrawable

    /** In pixels: the cell is a square of this side. */
    fun setItemSize(size: Int) {
        itemSize = size
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val spec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY)
        if (itemSize > 0) super.onMeasure(spec, spec) else super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    /** [last] is the album's last item, whose bottom edge needs no gap. */
    fun setPhotoEntry(glideRequests: GlideRequests, entry: MediaController.PhotoEntry, last: Boolean) {
        setPadding(0, 0, 0, if (last) 0 else 1)
        label = when {
            entry.isVideo -> "▶"
            entry.isGif -> "GIF"
            else -> null
        }
        glideRequests.clear(imageView)
        val path = entry.path
        if (path == null) {
            imageView.setImageDrawable(emptyDrawable)
        } else {
            glideRequests.load(File(path))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(emptyDrawable)
                .error(emptyDrawable)
                .into(imageView)
        }
        invalidate()
    }

    /** [num] is the photo's place in the selection, shown on the check; -1 for none. */
    fun setChecked(num: Int, checked: Boolean, animated: Boolean) {
        checkBox.setChecked(num, checked, animated)
        imageView.colorFilter = if (checked) colorImageFilter else null
    }

    fun setNum(num: Int) = checkBox.setChecked(num, checkBox.isChecked, false)

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val text = label ?: return
        val pad = 4.dpToPx.toFloat()
        val textWidth = labelPaint.measureText(text)
        labelRect.set(pad, height - pad - 18.dpToPx, pad + textWidth + 2 * pad, height - pad)
        canvas.drawRoundRect(labelRect, pad, pad, timeBackgroundPaint)
        canvas.drawText(text, labelRect.left + pad, labelRect.bottom - 5.dpToPx, labelPaint)
    }
}
