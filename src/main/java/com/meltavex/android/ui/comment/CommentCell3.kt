/*
 * A LinearLayout that paints its own background as a rounded rectangle over its full measured
 * width and height. The fill color comes from the coinBadgeColor theme attribute, and both corner
 * radii are 15.dpToPx.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import android.graphics.Canvas
import android.widget.LinearLayout
import com.meltavex.android.ui.anime.characters.details.FlowerCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import io.wax911.support.getColorFromAttr

class CommentCell3(
	private val ctx: Context
) : LinearLayout(ctx) {

	init {
		this.id = generateViewId()
		// ViewGroups skip onDraw by default, so without this call the rounded background would
		// never be painted.
		setWillNotDraw(false)
	}

	override fun onDraw(canvas: Canvas) {
		val cornersParams = 15.dpToPx
		AndroidUtilities.rectTmp.set(
			0f, 0f, measuredWidth.toFloat(),
			measuredHeight.toFloat()
		)
		// FlowerCell.fillPaint is shared through the class, so its color is set on every draw
		// rather than once.
		FlowerCell.fillPaint.color = ctx.getColorFromAttr(com.meltavex.android.R.attr .coinBadgeColor)
		canvas.drawRoundRect(AndroidUtilities.rectTmp,
			cornersParams.toFloat(),
			cornersParams.toFloat(),
			FlowerCell.fillPaint)
	}
}
