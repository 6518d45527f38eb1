/*
 * Wraps a list of FlagReview entries under a single data field.
 */
package com.meltavex.android.model.review

data class FlagResponse(val data: List<FlagReview>)
