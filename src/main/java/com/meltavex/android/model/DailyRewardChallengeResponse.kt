/*
 * Wraps the list of daily reward items held under data.
 */
package com.meltavex.android.model

data class DailyRewardChallengeResponse(
    val data: List<DailyRewardItem>
)
