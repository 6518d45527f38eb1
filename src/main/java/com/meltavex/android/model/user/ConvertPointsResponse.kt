/*
 * Pairs coin and point data with a non-null notify status and message.
 */
package com.meltavex.android.model.user

data class ConvertPointsResponse(
    val data: CoinsAndPoints,
    val notify: ConvertPointsResponseNotify
)
