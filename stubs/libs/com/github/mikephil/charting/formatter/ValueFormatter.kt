// Stand-in for MPAndroidChart's value formatter (no registry serves the library): turns a value
// into the label a chart draws.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()

    open fun getFormattedValue(value: Float, axis: AxisBase): String = getFormattedValue(value)
}
