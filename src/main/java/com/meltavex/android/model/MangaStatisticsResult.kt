/*
 * Holds six integer counts, five per reading status plus a Favorites total.
 */
package com.meltavex.android.model

data class MangaStatisticsResult(
    val Completed: Int,
    val Reading: Int,
    val Plan_to_Read: Int,
    val On_Hold: Int,
    val Dropped: Int,
    val Favorites: Int,
)
