package com.meltavex.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A NumberPicker whose bounds a layout can give as plain `min` and `max` attributes.
 */
class MinMaxNumberPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    init {
        if (attrs != null) {
            minValue = attrs.getAttributeIntValue(null, "min", 0)
            maxValue = attrs.getAttributeIntValue(null, "max", 0)
        }
    }
}
