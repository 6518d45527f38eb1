package com.meltavex.android.model.media

import com.meltavex.android.model.review.Review

/**
 * The anime details screen's state: the anime and its top reviews, null when they failed to load.
 */
data class AnimeContainer(
    val anime: Series,
    val reviews: List<Review>?
)
