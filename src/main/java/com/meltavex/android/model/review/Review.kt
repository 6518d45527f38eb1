/*
 * Holds one review with its author details and mutable like state. It builds the review list from
 * a ReviewResponse, marking each review liked when its id appears among the user's likes, and
 * reads integer status fields as booleans.
 */
package com.meltavex.android.model.review

data class Review(
    val anime_name: String?,
    val anime_id: String?,
    val review_id: String,
    val user_id: String,
    val review_text: String,
    val spoiler: Int,
    val created_at: String,

    var likes_count: Int,

    val user_full_name: String,
    val user_handle: String,
    val user_image_url: String?,
    val verified: Int,
    val approve_status: Int?,
    var isLiked: Boolean,
    var likingOngoing: Boolean = false,
)


/**
 * Maps every entry of data.data in order. likingOngoing keeps its default of false.
 */
fun ReviewResponse.toReview(): List<Review> = run {
    data.data.map { review ->
        Review(
            review.anime_name,
            review.anime_id,
            review.review_id,
            review.user_id,
            review.review_text,
            review.spoiler,
            review.created_at,
            review.likes_count,
            review.user_full_name,
            review.user_handle,
            review.user_image_url,
            review.verified,
            review.approve_status,
            // Liked when the user's likes contain this review's id
            data.userLikes?.find { user -> user.review_id == review.review_id }.let {
                // A null userLikes list or no matching review_id gives null here, so isLiked is
                // false. Any match gives true.
                return@let when (it) {
                    null -> {
                        false
                    }
                    else -> {
                        true
                    }
                }
            },
            )
    }
}

/**
 * Only exactly 1 counts: null, 0 or any other value gives false.
 */
fun Review.isReviewVerified(): Boolean = approve_status == 1

/**
 * Any value other than 1 is treated as not a spoiler.
 */
fun Review.isSpoiler(): Boolean = spoiler == 1

fun Review.isUserVerified(): Boolean = verified == 1
