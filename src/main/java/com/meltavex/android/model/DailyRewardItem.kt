/*
 * Holds one daily reward task's progress; completed repetitions and status are mutable, other
 * fields fixed.
 */
package com.meltavex.android.model

data class DailyRewardItem(
        val id: Long,
        val name: String,
        val description: String,
        val repetitions_required: Int,
        val points_rewarded: Int,
        var repetitions_completed: Int,
        val image_url: String,
        var status: String
)
