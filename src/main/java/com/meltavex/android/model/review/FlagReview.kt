/*
 * Pairs a flag reason's id, held as a String, with its text.
 */
package com.meltavex.android.model.review

data class FlagReview(
    val review_flag_reason_id: String,
    val flag_reason: String
)
