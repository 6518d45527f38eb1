/*
 * Builds an explanatory footer: a FrameLayout wrapping one right-aligned TextView in the secondary
 * text colour, whose height follows its text, inset by the constructor's padding on both sides.
 * setText and setTextColor pass straight through to that view.
 */
package com.meltavex.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr

/**
 * A small explanatory text under a group of settings rows, with [padding] dp at its sides.
 * Links in it can be tapped.
 */
@SuppressLint("ViewConstructor")
class TextInfoPrivacyCell @JvmOverloads constructor(context: Context, padding: Int = 21) : FrameLayout(context) {

    val textView: TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        gravity = Gravity.RIGHT
        // The padding is 10 dp above and 17 dp below, so the cell's wrap-content height is the
        // text's height plus 27 dp.
        setPadding(0, 10.dpToPx, 0, 17.dpToPx)
        // Without a movement method, links in the text would be drawn but would not react to taps.
        movementMethod = LinkMovementMethod.getInstance()
        setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
    }

    init {
        addView(
            textView,
            LayoutHelper.createFrame(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.RIGHT,
                padding.toFloat(),
                0f,
                padding.toFloat(),
                0f
            )
        )
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setTextColor(color: Int) = textView.setTextColor(color)
}
