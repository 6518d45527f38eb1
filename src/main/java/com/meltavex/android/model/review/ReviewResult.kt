/*
 * Bundles reviews, their paging meta and a nullable userLikes list.
 */
package com.meltavex.android.model.review

data class ReviewResult(val data: List<ReviewDomain>, val userLikes: List<ReviewUserLikes>?, val meta: ReviewMeta)
