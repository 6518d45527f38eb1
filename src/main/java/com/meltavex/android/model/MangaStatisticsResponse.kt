/*
 * Wraps a MangaStatisticsResult under a data field and carries no @Serializable annotation.
 */
package com.meltavex.android.model

data class MangaStatisticsResponse(
    val data: MangaStatisticsResult,
)
