package com.meltavex.android.model.user

/**
 * Wraps a single CoinsAndPoints value in one data field for the response.
 */
data class PointsAndCoinsResponse(
    val data: CoinsAndPoints
)
