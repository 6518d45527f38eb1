/*
 * Builds a 50 dp settings row from a FrameLayout holding an icon, a title and a value, each placed
 * on the start or end side chosen by rtl. The setters reset the row in a fixed order:
 * setTextAndValue writes both texts, hides the value when it is null, hides the icon, clears the
 * title's padding and then sets the divider, which relayouts. setTextAndValueAndIcon runs all of
 * that first and only then shows the icon and pads the title, so a reused row never keeps an
 * earlier icon. onMeasure divides the width between value and title itself.
 */
package com.meltavex.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr

/**
 * A settings row: a title on the [rtl] side (right when true), an optional icon beside it and a
 * value on the other side. With [valueClickable] the value is a control of its own, whose click
 * the screen sets; a row can end with a divider line.
 */
@SuppressLint("ViewConstructor")
class TextSettingsCell(context: Context, private val rtl: Boolean, valueClickable: Boolean) : FrameLayout(context) {

    private val start = if (rtl) Gravity.RIGHT else Gravity.LEFT
    private val end = if (rtl) Gravity.LEFT else Gravity.RIGHT
    private var needDivider = false
    private val dividerPaint = Paint().apply {
        color = context.getColorFromAttr(android.R.attr.textColorSecondary)
        alpha = 0x30
    }

    val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        isVisible = false
    }

    val textView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        gravity = start or Gravity.CENTER_VERTICAL
    }

    val valueTextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        gravity = end or Gravity.CENTER_VERTICAL
        // When clickable, the value view takes taps in its own area instead of passing them to the
        // row.
        isClickable = valueClickable
    }

    init {
        setWillNotDraw(false)
        addView(imageView, LayoutHelper.createFrame(24, 24, start or Gravity.CENTER_VERTICAL, 21f, 0f, 21f, 0f))
        addView(textView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, start or Gravity.TOP, 21f, 0f, 21f, 0f))
        addView(valueTextView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, end or Gravity.TOP, 21f, 0f, 21f, 0f))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The same height rule as the divider needs: 50 dp, plus 1 px for the line that onDraw
        // paints.
        val height = 50.dpToPx + if (needDivider) 1 else 0
        setMeasuredDimension(width, height)
        val exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        imageView.measure(MeasureSpec.makeMeasureSpec(24.dpToPx, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(24.dpToPx, MeasureSpec.EXACTLY))
        // Children are measured here, not by FrameLayout, so the title gets only what the value
        // leaves. At density 2 on a 720 px row, available is 720 − 84 = 636, so the value may take
        // up to 318; if it measures 200, the title gets exactly 636 − 200 − 16 = 420 px.
        var available = width - 42.dpToPx
        valueTextView.measure(MeasureSpec.makeMeasureSpec(available / 2, MeasureSpec.AT_MOST), exactHeight)
        available -= valueTextView.measuredWidth + 8.dpToPx
        textView.measure(MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY), exactHeight)
    }

    fun setTextColor(color: Int) = textView.setTextColor(color)

    fun setTextValueColor(color: Int) = valueTextView.setTextColor(color)

    fun setText(text: CharSequence?, divider: Boolean) = setTextAndValue(text, null, divider)

    fun setTextAndValue(text: CharSequence?, value: CharSequence?, divider: Boolean) {
        textView.text = text
        valueTextView.text = value
        valueTextView.isVisible = value != null
        imageView.isVisible = false
        // This clears any icon padding left by an earlier setTextAndValueAndIcon call.
        textView.setPadding(0, 0, 0, 0)
        setDivider(divider)
    }

    fun setTextAndValueAndIcon(text: CharSequence?, value: CharSequence?, @DrawableRes icon: Int, divider: Boolean) {
        setTextAndValue(text, value, divider)
        imageView.setImageResource(icon)
        imageView.isVisible = true
        // The title moves aside for the icon.
        if (rtl) textView.setPadding(0, 0, 32.dpToPx, 0) else textView.setPadding(32.dpToPx, 0, 0, 0)
    }

    private fun setDivider(divider: Boolean) {
        needDivider = divider
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (needDivider) {
            val inset = 21.dpToPx.toFloat()
            canvas.drawLine(inset, height - 1f, width - inset, height - 1f, dividerPaint)
        }
    }
}
