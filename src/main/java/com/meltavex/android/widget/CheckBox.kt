package com.meltavex.android.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View

/**
 * A round check mark of [sizeDp] dp, drawn in code: an empty ring when unchecked, a filled
 * circle with a tick (or a selection number) when checked, animated between the two.
 */
class CheckBox(context: Context, private val sizeDp: Int) : View(context) {

    private val density = resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val tick = Path()
    private var backgroundColor = 0xff39b2f7.toInt()
    private var background2Color = 0x0c000000
    private var checkColor = 0xffffffff.toInt()
    private var backgroundType = 0
    private var number = -1
    private var progress = 0f
    private var animator: ValueAnimator? = null

    var isChecked = false
        private set

    /** Type 7 draws a ring in the check colour around the mark, checked or not. */
    fun setBackgroundType(type: Int) {
        backgroundType = type
        invalidate()
    }

    /** The fill when checked, the fill when unchecked, and the colour of the tick and ring. */
    fun setColor(background: Int, background2: Int, check: Int) {
        backgroundColor = background
        background2Color = background2
        checkColor = check
        invalidate()
    }

    /** [num] of 0 or more is shown in place of the tick. */
    fun setChecked(num: Int, checked: Boolean, animated: Boolean) {
        number = num
        animator?.cancel()
        isChecked = checked
        val target = if (checked) 1f else 0f
        if (animated && isAttachedToWindow) {
            animator = ValueAnimator.ofFloat(progress, target).setDuration(200).apply {
                addUpdateListener { progress = it.animatedValue as Float; invalidate() }
                start()
            }
        } else {
            progress = target
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (sizeDp * density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val ring = 1.5f * density
        val radius = minOf(width, height) / 2f - ring
        fillPaint.color = background2Color
        canvas.drawCircle(cx, cy, radius, fillPaint)
        if (progress > 0f) {
            fillPaint.color = backgroundColor
            canvas.drawCircle(cx, cy, radius * progress, fillPaint)
        }
        if (backgroundType == 7 || progress < 1f) {
            strokePaint.color = checkColor
            strokePaint.strokeWidth = ring
            canvas.drawCircle(cx, cy, radius, strokePaint)
        }
        if (progress <= 0f) return
        strokePaint.color = checkColor
        strokePaint.alpha = (255 * progress).toInt()
        if (number >= 0) {
            textPaint.color = strokePaint.color
            textPaint.textSize = radius
            canvas.drawText((number + 1).toString(), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
        } else {
            strokePaint.strokeWidth = 2f * density
            tick.reset()
            tick.moveTo(cx - radius * 0.45f, cy)
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f)
            tick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f)
            canvas.drawPath(tick, strokePaint)
        }
        strokePaint.alpha = 255
    }
}
