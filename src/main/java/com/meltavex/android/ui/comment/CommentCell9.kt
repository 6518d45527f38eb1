/*
 * A FrameLayout that, on each draw, fills a rounded rectangle with 8.dpToPx corners across its
 * measured bounds, using the shared FeelingCell paint.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.widget.FrameLayout
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx

class CommentCell9(context: Context) : FrameLayout(context) {

	init {
		// Lets onDraw run for this ViewGroup.
		setWillNotDraw(false)
	}

	override fun onDraw(canvas: Canvas) {
		val cornersParams = 8.dpToPx

		AndroidUtilities.rectTmp.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())

		// The shared paint may still hold another cell's color, so it is set here before every
		// use.
		FeelingCell.fillPaint.color = Color.TRANSPARENT
		canvas.drawRoundRect(AndroidUtilities.rectTmp,
			cornersParams.toFloat(),
			cornersParams.toFloat(),
			FeelingCell.fillPaint)

	}

}
