/*
 * Draws each feeling cell's frame: a rounded fill in colorSurface, plus a stroke when the owning
 * cell is checked. The frame reads checked from the cell and uses the cell's shared paints.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.widget.FrameLayout

import com.meltavex.android.R
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.getDpToPx

import io.wax911.support.getColorFromAttr

// Rounded background of a feeling cell, outlined when the cell is checked.
class FeelingCellFrame(
  context: Context,
  private val cell: FeelingCell
) : FrameLayout(context) {

  private val cellContext: Context = context

  init {
    // ViewGroups skip onDraw by default, so without this call nothing would be drawn.
    setWillNotDraw(false)
  }

  override fun onDraw(canvas: Canvas) {
    val r = getDpToPx(4).toFloat()
    val rect: RectF = AndroidUtilities.rectTmp
    rect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
    FeelingCell.fillPaint.color = getColorFromAttr(cellContext, R.attr.colorSurface)
    canvas.drawRoundRect(rect, r, r, FeelingCell.fillPaint)
    if (cell.checked) {
      // The 1dp inset keeps the centered 1dp stroke inside the view. For example, 300x186 px at
      // density 3 gives 3,3 to 297,183 with radius 12.
      rect.set(
        getDpToPx(1).toFloat(),
        getDpToPx(1).toFloat(),
        measuredWidth.toFloat() - getDpToPx(1),
        measuredHeight.toFloat() - getDpToPx(1)
      )
      canvas.drawRoundRect(rect, r, r, FeelingCell.checkStrokePaint)
    }
  }
}
