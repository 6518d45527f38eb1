/*
 * Draws five star paths side by side and turns the horizontal position of a touch into a rating.
 * onTouchEvent maps x to a star, stores it in rating and redraws. onDraw then reads rating to pick
 * a filled or an outlined paint for each star, building each shape anew in the one shared Path
 * through buildStar. The listener hears the rating only when the finger lifts.
 */
package com.meltavex.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

/**
 * A row of five stars drawn in code; tapping or sliding over it picks a rating of 1 to 5, which
 * the listener hears.
 */
class BetterRatingStar(context: Context) : View(context) {

    interface OnRatingChangeListener {
        fun onRatingChanged(newRating: Int)
    }

    private val density = resources.displayMetrics.density
    private val starSize = 36 * density
    private val gap = 8 * density
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xffffb300.toInt() }
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
        color = 0xff9e9e9e.toInt()
    }
    private val star = Path()
    private var rating = 0
    private var listener: OnRatingChangeListener? = null

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        this.listener = listener
    }

    /** Null or 0 shows no star filled. */
    fun setRating(value: Int?) {
        rating = (value ?: 0).coerceIn(0, 5)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's measure specs: always five 36dp stars with four 8dp gaps, so 212 by
        // 36 px at density 1.
        setMeasuredDimension((5 * starSize + 4 * gap).toInt(), starSize.toInt())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        // The stars run from the right in a right-to-left layout.
        val x = if (layoutDirection == LAYOUT_DIRECTION_RTL) width - event.x else event.x
        // Each star owns its width plus one gap, shifted half a gap left so a touch in a gap goes
        // to the nearer star. At density 1, x = 50 gives (50 + 4) / 44 ≈ 1.2, truncated to 1,
        // which selects star 2.
        val picked = ((x + gap / 2) / (starSize + gap)).toInt() + 1
        // Clamping keeps touches left of the first star or past the last inside 1..5, so a touch
        // never sets 0.
        val value = picked.coerceIn(1, 5)
        if (value != rating) {
            rating = value
            invalidate()
        }
        // Down and move events redraw live, but only ACTION_UP reports, once per gesture with the
        // final value.
        if (event.actionMasked == MotionEvent.ACTION_UP) listener?.onRatingChanged(rating)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        for (i in 0 until 5) {
            val left = i * (starSize + gap)
            val cx = if (rtl) width - left - starSize / 2 else left + starSize / 2
            buildStar(cx, starSize / 2, starSize / 2)
            canvas.drawPath(star, if (i < rating) fill else outline)
        }
    }

    private fun buildStar(cx: Float, cy: Float, radius: Float) {
        star.reset()
        for (point in 0 until 10) {
            // Ten points alternate between outer tips and inner corners at 0.45 of the radius.
            // They are 36 degrees apart, starting at -90 degrees, so the first tip points straight
            // up.
            val r = if (point % 2 == 0) radius else radius * 0.45f
            val angle = Math.PI / 5 * point - Math.PI / 2
            val x = cx + (r * cos(angle)).toFloat()
            val y = cy + (r * sin(angle)).toFloat()
            if (point == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
    }
}
