package com.meltavex.android.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import com.google.android.material.color.MaterialColors
import com.meltavex.android.R

/**
 * The bar behind a poll choice's result: it fills the given share of its width from the start
 * side, either at once or growing from its current share to the goal.
 */
class PollResultBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorUtils.setAlphaComponent(MaterialColors.getColor(this@PollResultBarView, R.attr.colorOnSurface), 0x33)
    }
    private val rect = RectF()
    private val path = Path()
    private val radius = 4 * resources.displayMetrics.density
    private var percentage = 0f
    private var goalPercentage = 0
    private var animator: ValueAnimator? = null
    private var roundAllCorners = false

    fun setBarColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /** Without it only the bar's end is rounded, so it meets the row's start edge squarely. */
    fun setRoundAllCorners(value: Boolean) {
        roundAllCorners = value
        invalidate()
    }

    fun setPercentage(value: Int) {
        animator?.cancel()
        percentage = value.toFloat()
        invalidate()
    }

    fun setGoalPercentage(value: Int) {
        goalPercentage = value
    }

    /** Shows the goal share at once. */
    fun show() = setPercentage(goalPercentage)

    /** Grows the bar from its current share to the goal. */
    fun showWithAnimation() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(percentage, goalPercentage.toFloat()).apply {
            duration = 500
            addUpdateListener {
                percentage = it.animatedValue as Float
                invalidate()
            }
        }.also { it.start() }
    }

    override fun onDraw(canvas: Canvas) {
        val barWidth = width * percentage / 100f
        if (barWidth <= 0f) return
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        if (rtl) rect.set(width - barWidth, 0f, width.toFloat(), height.toFloat()) else rect.set(0f, 0f, barWidth, height.toFloat())
        val r = minOf(radius, barWidth / 2)
        val startRadius = if (roundAllCorners) r else 0f
        val left = if (rtl) r else startRadius
        val right = if (rtl) startRadius else r
        path.reset()
        path.addRoundRect(rect, floatArrayOf(left, left, right, right, right, right, left, left), Path.Direction.CW)
        canvas.drawPath(path, paint)
    }
}
