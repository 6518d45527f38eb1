/*
 * Fills the measured area with an 11dp rounded rectangle that matches the cell's ColorDrawable
 * colour, or the window background colour when the cell has no plain colour.
 */
package com.meltavex.android.ui.post.feed

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout

import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.getDpToPx

import io.wax911.support.getColorFromAttr

/** Post details reaction container background. */
class PostDetailsCellReactionContainer2(
  context: Context,
  private val cell: PostDetailsCell
) : FrameLayout(context) {

  init {
    // Without this, FrameLayout would never call onDraw and no background would appear.
    setWillNotDraw(false)
  }

  override fun onDraw(canvas: Canvas) {
    val round = getDpToPx(11).toFloat()
    val rect = AndroidUtilities.rectTmp
    rect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
    // The shared FeelingCell paint may hold another view's colour, so it is recoloured on each
    // draw.
    FeelingCell.fillPaint.color =
      (cell.background as? ColorDrawable)?.color
        ?: getColorFromAttr(context, android.R.attr.windowBackground)
    canvas.drawRoundRect(rect, round, round, FeelingCell.fillPaint)
  }
}
