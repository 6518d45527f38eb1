// Stand-in for MPAndroidChart's chart components (no registry serves the library): the axis,
// legend and description settings the app sets; the charts in charts/ read them when drawing.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled = true
    var textColor = Color.BLACK
    var textSize = 10f
    var yOffset = 0f
}

class Description : ComponentBase()

open class AxisBase : ComponentBase() {
    var labelCount = 6
    var granularity = 1f
    var axisMinimum = 0f
    var valueFormatter: ValueFormatter? = null
    var drawGridLines = true
        private set

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    /**
     * The force flag is ignored in this stub, while MPAndroidChart uses it to draw exactly count
     * evenly spaced labels.
     */
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
    }

    /** The label for [value], through the formatter when one is set. */
    fun label(value: Float): String = valueFormatter?.getFormattedValue(value, this) ?: value.toInt().toString()
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    var position = XAxisPosition.TOP
    var isAvoidFirstLastClipping = false
}

class YAxis : AxisBase() {
    enum class YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    var position = YAxisLabelPosition.OUTSIDE_CHART
    var spaceTop = 10f
    var drawZeroLine = false
        private set
    var drawTopYLabelEntry = true
        private set

    fun setDrawZeroLine(enabled: Boolean) {
        drawZeroLine = enabled
    }

    fun setDrawTopYLabelEntry(enabled: Boolean) {
        drawTopYLabelEntry = enabled
    }
}

class Legend : ComponentBase() {
    enum class LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    enum class LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    enum class LegendOrientation { HORIZONTAL, VERTICAL }

    var verticalAlignment = LegendVerticalAlignment.BOTTOM
    var horizontalAlignment = LegendHorizontalAlignment.LEFT
    var orientation = LegendOrientation.HORIZONTAL
    var xEntrySpace = 6f
    var yEntrySpace = 0f
    var drawInside = false
        private set

    fun setDrawInside(enabled: Boolean) {
        drawInside = enabled
    }
}
