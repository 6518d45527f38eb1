// Stand-in for MPAndroidChart's charts (no registry serves the library): plain views that draw
// the data they are given (pie slices with a legend, bars with their x labels) or the no-data text.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData

abstract class Chart<T : Any> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    /**
     * Never drawn in this stub, unlike MPAndroidChart, which draws the description text in a
     * corner of the chart.
     */
    val description = Description()
    val legend = Legend()
    /**
     * Only stored, since this stub handles no touches, so nothing is highlighted on a tap as in
     * MPAndroidChart.
     */
    var isHighlightPerTapEnabled = true
    var data: T? = null
        set(value) {
            field = value
            invalidate()
        }
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val textHeight get() = 12f * resources.displayMetrics.scaledDensity
    private var noDataText = "No chart data available."
    private val offsets = FloatArray(4)

    fun setNoDataText(text: String) {
        noDataText = text
    }

    fun setExtraOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        floatArrayOf(left, top, right, bottom).copyInto(offsets)
    }

    /** The area left for the chart once padding and the extra offsets are taken off. */
    protected fun contentRect(): RectF = resources.displayMetrics.density.let { d ->
        RectF(paddingLeft + offsets[0] * d, paddingTop + offsets[1] * d,
            width - paddingRight - offsets[2] * d, height - paddingBottom - offsets[3] * d)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val current = data
        if (current == null) {
            paint.color = legend.textColor
            paint.textSize = textHeight
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(noDataText, width / 2f, height / 2f, paint)
            paint.textAlign = Paint.Align.LEFT
        } else {
            drawData(canvas, current, contentRect())
        }
    }

    protected abstract fun drawData(canvas: Canvas, data: T, area: RectF)
}

abstract class BarLineChartBase<T : Any> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Chart<T>(context, attrs) {
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
}

/** Draws one bar per entry, from the baseline up to its value, with the x axis label below it. */
class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BarLineChartBase<List<BarEntry>>(context, attrs) {

    /**
     * This stub takes a plain entry list where MPAndroidChart's BarChart takes BarData. Bars take
     * the legend text colour, not data set colours. The x axis position is ignored, so labels
     * always go below, and no grid lines or y axis labels are drawn.
     */
    override fun drawData(canvas: Canvas, data: List<BarEntry>, area: RectF) {
        if (data.isEmpty()) return
        val labelHeight = if (xAxis.isEnabled) textHeight * 1.5f else 0f
        val top = axisLeft.axisMinimum
        val max = (data.maxOf { it.y } * (1 + axisLeft.spaceTop / 100f)).coerceAtLeast(top + 1f)
        val slot = area.width() / data.size
        val chartBottom = area.bottom - labelHeight
        paint.textSize = xAxis.textSize * resources.displayMetrics.scaledDensity
        paint.textAlign = Paint.Align.CENTER
        data.forEachIndexed { i, entry ->
            val left = area.left + slot * i + slot * 0.15f
            val height = (entry.y - top) / (max - top) * (chartBottom - area.top)
            paint.color = legend.textColor
            canvas.drawRect(left, chartBottom - height, left + slot * 0.7f, chartBottom, paint)
            if (xAxis.isEnabled) {
                paint.color = xAxis.textColor
                canvas.drawText(xAxis.label(entry.x), left + slot * 0.35f, area.bottom, paint)
            }
        }
        paint.textAlign = Paint.Align.LEFT
    }
}

/** Draws one slice per entry, sized by its value, with the legend (colour and label) above or below. */
class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Chart<PieData>(context, attrs) {
    var holeRadius = 50f
    /**
     * This value and isRotationEnabled are only stored: this stub draws no translucent circle
     * around the hole and the pie never turns by touch, unlike MPAndroidChart.
     */
    var transparentCircleRadius = 55f
    var rotationAngle = 270f
    var isRotationEnabled = true
    private var holeColor = 0
    private var drawHole = true
    private var usePercentValues = false
    private var drawEntryLabels = true

    fun setHoleColor(color: Int) {
        holeColor = color
    }

    fun setDrawHoleEnabled(enabled: Boolean) {
        drawHole = enabled
    }

    fun setUsePercentValues(enabled: Boolean) {
        usePercentValues = enabled
    }

    fun setDrawEntryLabels(enabled: Boolean) {
        drawEntryLabels = enabled
    }

    override fun drawData(canvas: Canvas, data: PieData, area: RectF) {
        val set = data.dataSet
        val total = set.entries.sumOf { it.value.toDouble() }.toFloat()
        paint.textSize = textHeight
        val legendRows = if (legend.isEnabled) drawLegend(canvas, data, area) else 0f
        val pieArea = RectF(area)
        // Only top or bottom here: a CENTER legend is laid out as BOTTOM and the horizontal
        // alignment is ignored, unlike MPAndroidChart.
        if (legend.verticalAlignment == Legend.LegendVerticalAlignment.TOP) pieArea.top += legendRows
        else pieArea.bottom -= legendRows
        val size = minOf(pieArea.width(), pieArea.height())
        if (size <= 0f || total <= 0f) return
        val oval = RectF(pieArea.centerX() - size / 2, pieArea.centerY() - size / 2,
            pieArea.centerX() + size / 2, pieArea.centerY() + size / 2)
        var start = rotationAngle
        set.entries.forEachIndexed { i, entry ->
            val sweep = entry.value / total * 360f
            paint.color = set.colorAt(i)
            canvas.drawArc(oval, start + set.sliceSpace / 2, sweep - set.sliceSpace, true, paint)
            if (data.drawValues || drawEntryLabels) drawSliceText(canvas, oval, start + sweep / 2, entry.label,
                if (usePercentValues) "%.1f %%".format(entry.value / total * 100) else entry.value.toInt().toString(), data)
            start += sweep
        }
        if (drawHole && holeRadius > 0f) {
            paint.color = holeColor
            canvas.drawCircle(oval.centerX(), oval.centerY(), size / 2 * holeRadius / 100f, paint)
        }
    }

    private fun drawSliceText(canvas: Canvas, oval: RectF, angle: Float, label: String, value: String, data: PieData) {
        val radians = Math.toRadians(angle.toDouble())
        val r = oval.width() / 3
        paint.color = legend.textColor
        paint.textAlign = Paint.Align.CENTER
        val text = listOfNotNull(label.takeIf { drawEntryLabels }, value.takeIf { data.drawValues }).joinToString(" ")
        canvas.drawText(text, oval.centerX() + r * Math.cos(radians).toFloat(), oval.centerY() + r * Math.sin(radians).toFloat(), paint)
        paint.textAlign = Paint.Align.LEFT
    }

    /** Lays the legend out in rows across the width; returns the height it took. */
    private fun drawLegend(canvas: Canvas, data: PieData, area: RectF): Float {
        val box = textHeight
        val d = resources.displayMetrics.density
        val gap = legend.xEntrySpace * d + box / 2
        val rowHeight = box * 1.4f + legend.yEntrySpace * d
        val items = data.dataSet.entries.mapIndexed { i, e -> e.label to data.dataSet.colorAt(i) }
        val rows = ArrayList<MutableList<Pair<String, Int>>>()
        var x = Float.MAX_VALUE
        for (item in items) {
            val w = box * 1.5f + paint.measureText(item.first)
            if (legend.orientation == Legend.LegendOrientation.VERTICAL || x + w > area.width()) {
                rows.add(ArrayList()); x = 0f
            }
            rows.last().add(item); x += w + gap
        }
        val height = rows.size * rowHeight + legend.yOffset * d
        var y = if (legend.verticalAlignment == Legend.LegendVerticalAlignment.TOP) area.top + legend.yOffset * d
        else area.bottom - height
        for (row in rows) {
            var left = area.left
            for ((label, color) in row) {
                paint.color = color
                canvas.drawRect(left, y + box * 0.2f, left + box, y + box * 1.2f, paint)
                paint.color = legend.textColor
                canvas.drawText(label, left + box * 1.5f, y + box, paint)
                left += box * 1.5f + paint.measureText(label) + gap
            }
            y += rowHeight
        }
        return height
    }
}
