/*
 * Holds one reward's data: points given, a cooldown marked with @ConditionType, and an optional
 * token and counter.
 */
package com.meltavex.android.model

import com.meltavex.android.annoations.ConditionType

data class RewardResult(
    val id: Long,
    val network: String,
    val points_rewarded: Int,
    @ConditionType val coolDown: String,
    val token: String?,
    val consecutive_counter: Int?,
)
