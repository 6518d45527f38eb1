/*
 * Frame view that paints its own background: a rounded rectangle with 6dp corners covering its
 * measured size, drawn with the shared time-background paint from PhotoCell.
 */
package com.meltavex.android.ui.character

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.widget.FrameLayout

import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.widget.PhotoCell

@SuppressLint("ViewConstructor")
class CharacterCellFrame(context: Context?) :
    FrameLayout(context) {

    override fun onDraw(canvas: Canvas) {

        val rad = 6.dpToPx
        val rect = AndroidUtilities.rectTmp
        rect[0F, 0F, measuredWidth.toFloat()] = measuredHeight.toFloat()

        canvas.drawRoundRect(rect, rad.toFloat(), rad.toFloat(), PhotoCell.timeBackgroundPaint)
    }

    init {
        // Without this, FrameLayout skips onDraw, and the rounded background would never be
        // painted.
        setWillNotDraw(false)
    }
}
