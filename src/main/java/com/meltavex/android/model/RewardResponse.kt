/*
 * Wraps a list of RewardResult values under one data property.
 */
package com.meltavex.android.model

data class RewardResponse(
    val data: List<RewardResult>
)
