package com.meltavex.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.view.View

/**
 * An endless spinner drawn in code: an arc of 40 dp across in the middle of the view that turns
 * and grows and shrinks while the view is shown.
 */
class RadialProgressView(context: Context) : View(context) {

    private val density = resources.displayMetrics.density
    private val size = 40 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 3 * density
        color = 0xff527da3.toInt()
    }
    private val oval = RectF()
    private val startTime = SystemClock.uptimeMillis()

    fun setProgressColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val time = SystemClock.uptimeMillis() - startTime
        val rotation = time % 2000 * 360f / 2000
        // The sweep swings between 10 and 270 degrees every 1.5 s.
        val phase = time % 1500 / 1500f
        val sweep = 10 + 260 * (if (phase < 0.5f) phase * 2 else (1 - phase) * 2)
        val x = (width - size) / 2
        val y = (height - size) / 2
        oval.set(x, y, x + size, y + size)
        canvas.drawArc(oval, rotation - 90, sweep, false, paint)
        if (isShown) postInvalidateOnAnimation()
    }
}
