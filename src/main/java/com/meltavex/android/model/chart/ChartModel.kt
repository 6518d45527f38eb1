package com.meltavex.android.model.chart

/**
 * One bar of a chart: how many users gave the rating at this bar's position.
 */
data class ChartModel(
    val value: Float
)
