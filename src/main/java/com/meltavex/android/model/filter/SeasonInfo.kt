package com.meltavex.android.model.filter

/**
 * The seasons around now, stored as JSON in the "app_seasons" preference.
 */
data class SeasonInfo(
    val previous: SSeason,
    val current: SSeason,
    val next: SSeason
)
