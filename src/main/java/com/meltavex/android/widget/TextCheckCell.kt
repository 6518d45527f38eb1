/*
 * Builds a fixed-height settings row: a title and a SwitchCompat in a FrameLayout, mirrored by
 * rtl. setTextAndCheck writes the title, the switch and the divider flag together, then asks for a
 * new layout and a redraw, so onMeasure adds the divider's pixel and onDraw paints it; isChecked
 * only touches the switch.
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
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr

/**
 * A settings row with a title and a switch, the title on the [rtl] side (right when true). The
 * whole row is the touch target: the list's click handler changes the setting, and the next
 * bind shows it.
 */
@SuppressLint("ViewConstructor")
class TextCheckCell(context: Context, rtl: Boolean) : FrameLayout(context) {

    private var needDivider = false
    private val dividerPaint = Paint().apply {
        color = context.getColorFromAttr(android.R.attr.textColorSecondary)
        alpha = 0x30
    }

    val textView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        gravity = (if (rtl) Gravity.RIGHT else Gravity.LEFT) or Gravity.CENTER_VERTICAL
    }

    val checkBox = SwitchCompat(context).apply {
        // The switch ignores taps and focus, so they reach the row, and the switch shows only what
        // code sets on it.
        isClickable = false
        isFocusable = false
    }

    init {
        // FrameLayout skips onDraw by default; this lets the divider be painted.
        setWillNotDraw(false)
        val start = if (rtl) Gravity.RIGHT else Gravity.LEFT
        val end = if (rtl) Gravity.LEFT else Gravity.RIGHT
        // The title keeps 70 dp clear on the switch's side, so a long title ellipsizes before it
        // reaches the switch.
        addView(textView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, start or Gravity.TOP, if (rtl) 70f else 21f, 0f, if (rtl) 21f else 70f, 0f))
        addView(checkBox, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, end or Gravity.CENTER_VERTICAL, 14f, 0f, 14f, 0f))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is always 50 dp, plus 1 px when a divider is shown, whatever the parent asks;
        // at density 2 that is 100 or 101 px.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(50.dpToPx + if (needDivider) 1 else 0, MeasureSpec.EXACTLY)
        )
    }

    var isChecked: Boolean
        get() = checkBox.isChecked
        set(value) {
            checkBox.isChecked = value
        }

    fun setTextColor(color: Int) = textView.setTextColor(color)

    fun setTextAndCheck(text: CharSequence?, checked: Boolean, divider: Boolean) {
        textView.text = text
        checkBox.isChecked = checked
        needDivider = divider
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (needDivider) {
            val inset = 21.dpToPx.toFloat()
            // The line sits on the extra bottom pixel row, inset 21 dp from each edge like the
            // title.
            canvas.drawLine(inset, height - 1f, width - inset, height - 1f, dividerPaint)
        }
    }
}
