/*
 * Outcome of liking a review: success or error, each carrying the review, or a loading state.
 */
package com.meltavex.android.ui.anime.review

import com.meltavex.android.model.review.Review

sealed class ReviewLikeAction {
    data class Success(val review: Review) : ReviewLikeAction()
    data class Error(val review: Review, val exception: Exception) : ReviewLikeAction()
    object Loading : ReviewLikeAction()
}
