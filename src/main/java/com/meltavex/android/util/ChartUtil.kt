package com.meltavex.android.util

import android.content.Context
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.ValueFormatter
import io.wax911.support.getColorFromAttr

class ChartUtil {

    /**
     * setChartBase and setDataModel must both be called before build. Either lateinit field left
     * unset throws UninitializedPropertyAccessException.
     */
    class StepXAxisFormatter: ValueFormatter() {

        private lateinit var dataModel: List<Int>
        private lateinit var chartBase: BarChart

        fun build(context: Context) {
            chartBase.xAxis.apply {

                position = XAxis.XAxisPosition.BOTTOM

                setDrawGridLines(false)
                isAvoidFirstLastClipping = true

                // A step of 1 keeps zoomed-in axes from showing repeated labels, since 1.0 and 1.5
                // would both format as "1".
                granularity = 1.0F

                // Up to 10 points get one label each. Larger sets keep the chart's own label
                // count.
                if (dataModel.size <= 10) {
                    labelCount = dataModel.size
                }

                textColor = context.getColorFromAttr(android.R.attr.textColorPrimary)
                textSize = 10F

                valueFormatter = this@StepXAxisFormatter
            }
        }

        /**
         * Used to format the xAxis that is currently being modified inside of the
         * supplied {@link BarChart} model.
         *
         * @param value as a float that corresponds to dataModel at a specific index
         * @return a string representation of the {@param value} passed
         */
        override fun getFormattedValue(value: Float): String {
            // Drops the fraction, so 3.9 shows as "3".
            return "${value.toInt()}"
        }

        fun setChartBase(chartBase: BarChart): StepXAxisFormatter {
            this.chartBase = chartBase
            return this
        }

        fun setDataModel(dataModel: List<Int>): StepXAxisFormatter {
            this.dataModel = dataModel
            return this
        }
    }

    class StepYAxisFormatter: ValueFormatter() {

        private lateinit var chartBase: BarLineChartBase<*>

        /**
         * setChartBase must be called first, or the lateinit field throws.
         */
        fun build(context: Context) {
            chartBase.legend.apply {
                textColor = context.getColorFromAttr(android.R.attr.textColorPrimary)
                isEnabled = true
            }

            chartBase.axisLeft.apply {
                setLabelCount(6, false)
                spaceTop = 15F

                // The axis is pinned at 0 so bars always start from the baseline, with 15%
                // headroom above the tallest bar.
                axisMinimum = 0F

                setDrawZeroLine(false)
                setDrawTopYLabelEntry(true)

                position = YAxis.YAxisLabelPosition.OUTSIDE_CHART

                textColor = context.getColorFromAttr(android.R.attr.textColorPrimary)
                valueFormatter = this@StepYAxisFormatter
            }

            chartBase.axisRight.apply {
                isEnabled = false
            }

            chartBase.axisLeft.apply {
                isEnabled = true
            }
        }

        /**
         * Used to format the yAxis that is currently being modified inside of the
         * supplied {@link BarLineChartBase} model.
         *
         * @param value as a float that corresponds to dataModel at a specific index
         * @param axis the axis the value belongs to
         * @return a string representation of the {@param value} passed
         */
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            return "${value.toInt()}"
        }

        fun setChartBase(chartBase: BarLineChartBase<*>): StepYAxisFormatter {
            this.chartBase = chartBase
            return this
        }
    }
}
