/*
 * A FrameLayout that gets a generated id and paints its background as a rounded rectangle over its
 * full measured bounds. The color comes from the commentBoxColor theme attribute, and the corner
 * radius is 16.dpToPx.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import android.graphics.Canvas
import android.widget.FrameLayout
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import io.wax911.support.getColorFromAttr

class CommentCell5(
	private val ctx: Context
) : FrameLayout(ctx) {

	init {
		this.id = generateViewId()
		// Needed because a FrameLayout otherwise skips onDraw and the background would not appear.
		setWillNotDraw(false)
	}

	override fun onDraw(canvas: Canvas) {
		AndroidUtilities.rectTmp.set(
			0f, 0f, measuredWidth.toFloat(),
			measuredHeight.toFloat()
		)
		// Both rectTmp and fillPaint are shared objects, so each is reset just before this draw
		// uses it.
		FeelingCell.fillPaint.color = ctx.getColorFromAttr(com.meltavex.android.R.attr .commentBoxColor)
		// Rounded corner
		val cornersParams = 16.dpToPx
		canvas.drawRoundRect(
			AndroidUtilities.rectTmp,
			cornersParams.toFloat(),
			cornersParams.toFloat(),
			FeelingCell.fillPaint
		)
	}
}
