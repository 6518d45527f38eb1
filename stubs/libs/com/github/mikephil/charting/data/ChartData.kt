// Stand-in for MPAndroidChart's chart data (no registry serves the library): entries and the
// pie data set the charts in charts/ draw.
package com.github.mikephil.charting.data

import android.graphics.Color

open class Entry(val x: Float, val y: Float)

class BarEntry(x: Float, y: Float) : Entry(x, y)

class PieEntry(val value: Float, val label: String) : Entry(0f, value)

/** The slices of a pie; [colors] are used in turn, from the first again when there are more slices. */
class PieDataSet(val entries: List<PieEntry>) {
    var sliceSpace = 0f
    var colors: List<Int> = listOf(Color.rgb(140, 234, 255))

    fun colorAt(index: Int): Int = colors[index % colors.size]
}

class PieData(val dataSet: PieDataSet) {
    var drawValues = true
        private set

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }
}
