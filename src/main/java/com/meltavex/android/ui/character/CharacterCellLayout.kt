/*
 * Container view that draws a rounded rectangle with 4dp corners across its measured size, filled
 * with the theme's colorSurface. It also sets the theme's selectable-item drawable as its
 * foreground, which gives touch feedback.
 */
package com.meltavex.android.ui.character

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.widget.FrameLayout

import com.meltavex.android.R
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx

import io.wax911.support.getColorFromAttr
import io.wax911.support.getDrawableFromAttr

@SuppressLint("ViewConstructor")
class CharacterCellLayout(private val cellContext: Context) :
    FrameLayout(cellContext) {

    override fun onDraw(canvas: Canvas) {

        val rad = 4.dpToPx
        val rect = AndroidUtilities.rectTmp
        rect[0F, 0F, measuredWidth.toFloat()] = measuredHeight.toFloat()

        // The fill color goes onto the shared FeelingCell paint before every draw, so any color
        // another view left on that paint is replaced first.
        FeelingCell.fillPaint.color = cellContext.getColorFromAttr(R.attr.colorSurface)
        canvas.drawRoundRect(rect, rad.toFloat(), rad.toFloat(), FeelingCell.fillPaint)
    }

    init {
        setWillNotDraw(false)
        foreground = cellContext.getDrawableFromAttr(R.attr.selectableItemBackground)
    }
}
