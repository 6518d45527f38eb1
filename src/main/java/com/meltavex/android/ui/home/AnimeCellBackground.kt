/*
 * A FrameLayout that paints its own background: each draw fills its whole measured area with a
 * rounded rectangle with 4 dp corners. It reuses the rectangle from AndroidUtilities and the paint
 * shared through FeelingCell.
 */
package com.meltavex.android.ui.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.widget.FrameLayout

import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx

import io.wax911.support.getCompatColor

class AnimeCellBackground constructor(private val context: Context) : FrameLayout(context) {

    init {
        // FrameLayout skips onDraw by default, so without this the background would never be
        // drawn.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        val cornerSize = 4.dpToPx.toFloat()
        val backgroundRectangle: RectF = AndroidUtilities.rectTmp
        backgroundRectangle.set(0f, 0f,measuredWidth.toFloat(), measuredHeight.toFloat())

        // The shared paint is recolored on every draw, so what other users set does not carry
        // over.
        FeelingCell.fillPaint.color = context.getCompatColor(android.R.color.transparent)
        canvas.drawRoundRect(backgroundRectangle, cornerSize, cornerSize, FeelingCell.fillPaint)
    }
}
