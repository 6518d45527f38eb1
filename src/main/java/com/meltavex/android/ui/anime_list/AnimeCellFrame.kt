/*
 * A frame for an anime cell that draws a transparent rounded rectangle with 4dp corners over its
 * measured bounds. Because View.draw calls onDraw before the children are dispatched, this shape
 * sits beneath the children.
 */
package com.meltavex.android.ui.anime_list

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.widget.FrameLayout
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import io.wax911.support.getCompatColor

class AnimeCellFrame(private val cellContext: Context) : FrameLayout(cellContext) {

    init {
        // ViewGroups skip onDraw by default, and clearing this flag is what makes the framework
        // call the onDraw below.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {

        // Draws a transparent rounded layer over the whole cell

        val corner = 4.dpToPx.toFloat()
        val canvasRect: RectF = AndroidUtilities.rectTmp
        // The rectangle spans the measured width and height, so it matches the cell bounds only
        // once layout has measured the view.
        canvasRect.set(
            0f, 0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat()
        )
        FeelingCell.fillPaint.color = getCompatColor(
            cellContext,
            android.R.color.transparent
        )

        canvas.drawRoundRect(
            canvasRect, corner,
            corner, FeelingCell.fillPaint
        )
    }
}
