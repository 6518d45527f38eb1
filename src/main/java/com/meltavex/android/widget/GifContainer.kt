/*
 * Fills its whole measured area with a rounded rectangle of 4 dp corner radius, painted with the
 * shared PhotoCell.timeBackgroundPaint, behind any children.
 */
package com.meltavex.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.widget.FrameLayout

import com.meltavex.android.util.system.dpToPx

class GifContainer(context: Context) : FrameLayout(context) {

    /**
     * Reused on every draw, so drawing allocates no new rectangle.
     */
    val rect = RectF()

    override fun onDraw(canvas: Canvas) {

        rect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        canvas.drawRoundRect(
            rect,
            4.dpToPx.toFloat(),
            4.dpToPx.toFloat(),
            PhotoCell.timeBackgroundPaint,
        )

    }

}
