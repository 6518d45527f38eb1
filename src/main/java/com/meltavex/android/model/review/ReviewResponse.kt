/*
 * Wrapper whose single field holds the ReviewResult of reviews and paging.
 */
package com.meltavex.android.model.review

data class ReviewResponse(val data: ReviewResult)
