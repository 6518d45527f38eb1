/*
 * Draws an image span centred on its line of text. getSize stretches the line metrics to the
 * drawable's height around the font's middle, and draw translates the canvas so that the
 * drawable's middle meets it.
 */
package com.meltavex.android.ui.post.reactions

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An image span drawn centred on the line's text, not sitting on its baseline. */
class VerticalImageSpan(drawable: Drawable?) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontMetrics = paint.fontMetricsInt
            val fontHeight = fontMetrics.descent - fontMetrics.ascent
            val centerY = fontMetrics.ascent + fontHeight / 2
            // For example, ascent -20 and descent 6 give height 26 and centerY -7, so a 30px
            // drawable sets ascent -22 and bottom 8.
            fm.ascent = centerY - rect.height() / 2
            fm.top = fm.ascent
            fm.bottom = centerY + rect.height() / 2
            fm.descent = fm.bottom
        }
        // The width is bounds.right, which equals the image width when the bounds start at left 0.
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        // save and restore keep the translation from reaching later drawing.
        canvas.save()
        val fontMetrics = paint.fontMetricsInt
        val fontHeight = fontMetrics.descent - fontMetrics.ascent
        // centerY is measured from baseline y, e.g. y 100, descent 6 and font height 26 give 93.
        val centerY = y + fontMetrics.descent - fontHeight / 2
        canvas.translate(x, (centerY - drawable.bounds.height() / 2).toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
