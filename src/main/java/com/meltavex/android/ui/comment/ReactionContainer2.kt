/*
 * Draws a rounded rectangle across this layout's measured size. It is filled with the owning
 * comment cell's solid background colour. When the cell has no ColorDrawable background, the
 * theme's window background is used instead.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import io.wax911.support.getColorFromAttr

class ReactionContainer2(context: Context, private val cell: CommentCell) :
    FrameLayout(context) {
    init {
        // FrameLayout skips onDraw by default, and clearing this flag makes the rounded fill
        // appear.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        val rad = 11.dpToPx.toFloat()
        // rectTmp and FeelingCell.fillPaint are shared static objects that every draw call
        // overwrites.
        val rect = AndroidUtilities.rectTmp
        rect.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
        FeelingCell.fillPaint.color = (cell.background as? ColorDrawable)?.color
            ?: context.getColorFromAttr(android.R.attr.windowBackground)
        canvas.drawRoundRect(rect, rad, rad, FeelingCell.fillPaint)
    }
}
