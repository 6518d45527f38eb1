/*
 * Carries a flag reason as a numeric id with its text.
 */
package com.meltavex.android.model.review

data class FlagPost(
    val flag_reason_id: Long,
    val flag_reason_text: String
)
