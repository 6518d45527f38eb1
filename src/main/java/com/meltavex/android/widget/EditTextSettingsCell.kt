/*
 * Builds a fixed-height settings row around a borderless, single-line, right-aligned EditText that
 * is inset 21 dp from both sides. setTextAndHint fills the field and decides whether a divider is
 * drawn along the bottom. Because the divider adds one pixel to the measured height, that call
 * asks for both a new layout and a redraw. onDraw paints only the divider; the field draws itself
 * as a child.
 */
package com.meltavex.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr

/**
 * A settings row holding a one-line text field, with a hint and an optional divider under it.
 */
class EditTextSettingsCell(context: Context) : FrameLayout(context) {

    /**
     * Set only in setTextAndHint and read by both onMeasure and onDraw, so height and divider stay
     * in step.
     */
    private var needDivider = false
    private val dividerPaint = Paint().apply {
        color = context.getColorFromAttr(android.R.attr.textColorSecondary)
        alpha = 0x30
    }

    val textView = EditText(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        setHintTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
        background = null
        setPadding(0, 0, 0, 0)
        maxLines = 1
        isSingleLine = true
        inputType = InputType.TYPE_CLASS_TEXT
        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
    }

    /** What is typed in the field. */
    val text: String
        get() = textView.text.toString()

    init {
        // A FrameLayout skips onDraw by default, so without this the divider would never appear.
        setWillNotDraw(false)
        addView(textView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP or Gravity.RIGHT, 21f, 0f, 21f, 0f))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is ignored: 50 dp plus one pixel for the divider. At density 3
        // with a divider this gives 150 + 1 = 151 px.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(50.dpToPx + if (needDivider) 1 else 0, MeasureSpec.EXACTLY)
        )
    }

    fun setTextAndHint(text: String?, hint: String?, divider: Boolean) {
        textView.setText(text)
        textView.hint = hint
        needDivider = divider
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (needDivider) {
            val inset = 21.dpToPx.toFloat()
            // Drawn on the last pixel row, the one onMeasure added, leaving 21 dp at each end to
            // match the field's insets.
            canvas.drawLine(inset, height - 1f, width - inset, height - 1f, dividerPaint)
        }
    }
}
