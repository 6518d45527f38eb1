package com.meltavex.android.widget

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.meltavex.android.R
import io.wax911.support.getScreenDimens

class SlayerImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /**
     * Screen dimensions, used when no width is given
     */
    private val deviceDimens: Point by lazy { context.getScreenDimens() }

    /**
     * Margin subtracted from each column's width
     */
    private var defaultMargin: Int

    /**
     * Slayer image's default span size if wasn't specified
     */
    private var spanSize: Int

    /**
     * Read margin and span size from resources
     */
    init {
        adjustViewBounds = true
        defaultMargin = resources.getDimensionPixelSize(R.dimen.md_margin)
        // A span size of zero would make the fallback width divide by zero.
        spanSize = resources.getInteger(R.integer.grid_list_x3)
    }

    /**
     * Resize image to a 1:1.4 ratio of its width, falling back to the screen width split by the span size
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the size is read; the spec mode is ignored and the result is forced to EXACTLY.
        var width = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int

        // Without a given width, derive it from the screen width and span size
        if (width == 0)
            // For example, a 1080px screen with span 3 and a 16px margin gives 360 − 16 = 344px.
            width = deviceDimens.x / spanSize - defaultMargin

        // For example, 344 × 1.4 = 481.6, which truncates to 481px.
        height =(width * 1.4f).toInt()

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    /**
     * Clear the pending Glide request and its loaded image.
     */
    fun onViewRecycled() {
        Glide.with(context)
            .clear(this)
    }

}
