/*
 * Builds a full-width header row holding one centered text view, with 14dp text in the theme's
 * primary text colour and 16dp padding on every side. The cell shows the theme's selectable-item
 * background and marks itself as an accessibility heading. Callers change only its text and text
 * colour, through the two setters.
 */
package com.meltavex.android.ui.notification

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.google.android.material.textview.MaterialTextView
import com.meltavex.android.R
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr
import io.wax911.support.getDrawableFromAttr

class GraySectionCell(context: Context) : FrameLayout(context) {
    val textView = MaterialTextView(context, null).also {
        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        it.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        it.gravity = Gravity.CENTER
        val padding = 16.dpToPx
        it.setPadding(padding, padding, padding, padding)
    }

    init {
        addView(
            textView,
            LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        background = context.getDrawableFromAttr(R.attr.selectableItemBackground)
        // Lets screen readers move between sections by jumping from heading to heading.
        ViewCompat.setAccessibilityHeading(this, true)
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }
}
