/*
 * Names one review by its review_id, as listed in ReviewResult.userLikes.
 */
package com.meltavex.android.model.review

data class ReviewUserLikes(val review_id: String)
