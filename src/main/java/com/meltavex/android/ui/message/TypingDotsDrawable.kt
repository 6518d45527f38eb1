package com.meltavex.android.ui.message

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.os.SystemClock
import com.meltavex.android.util.AndroidUtilities
import kotlin.math.PI
import kotlin.math.sin

/**
 * Three dots that pulse one after another while the other user types. With createPaint false the
 * dots are drawn with no paint of their own until setColor is called.
 */
class TypingDotsDrawable(createPaint: Boolean) : StatusDrawable() {

    private val paint: Paint? = if (createPaint) Paint(Paint.ANTI_ALIAS_FLAG) else null
    private var started = false
    private var startTime = 0L

    override fun start() {
        startTime = SystemClock.elapsedRealtime()
        started = true
        invalidateSelf()
    }

    override fun stop() {
        started = false
        invalidateSelf()
    }

    override fun setColor(color: Int) {
        paint?.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val paint = paint ?: return
        val elapsed = if (started) SystemClock.elapsedRealtime() - startTime else 0L
        val y = bounds.top + intrinsicHeight / 2f
        for (i in 0 until 3) {
            // Each dot runs the same 600 ms pulse, a third of a cycle behind the one before it.
            val phase = ((elapsed + i * 200) % 600) / 600.0
            val scale = if (started) 0.6f + 0.4f * sin(phase * PI).toFloat() else 1f
            canvas.drawCircle(
                bounds.left + AndroidUtilities.dp(3f + i * 4.5f).toFloat(),
                y,
                AndroidUtilities.dp(1.5f) * scale,
                paint
            )
        }
        if (started) invalidateSelf()
    }

    override fun getIntrinsicWidth(): Int = AndroidUtilities.dp(18f)

    override fun getIntrinsicHeight(): Int = AndroidUtilities.dp(18f)

    override fun setAlpha(alpha: Int) {
        paint?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSPARENT
}
