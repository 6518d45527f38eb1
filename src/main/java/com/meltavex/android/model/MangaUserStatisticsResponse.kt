/*
 * Wraps one statistics result under a single data field.
 */
package com.meltavex.android.model

data class MangaUserStatisticsResponse(
    val data: MangaUserStatisticsResult
)
