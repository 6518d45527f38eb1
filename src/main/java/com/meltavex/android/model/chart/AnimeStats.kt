package com.meltavex.android.model.chart

import com.meltavex.android.model.media.SeriesStatus

/**
 * An anime's statistics: the rating bars in score order and its list counts.
 */
data class AnimeStats(
    val ratings: List<ChartModel>,
    val status: List<SeriesStatus>
)
