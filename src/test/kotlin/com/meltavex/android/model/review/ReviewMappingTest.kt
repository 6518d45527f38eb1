/*
 * Parses a hand-written review response with Gson and maps it through toReview. The checks are
 * that order is kept, that isLiked is true only for ids listed in userLikes, and that verification
 * follows approve_status. A response without a userLikes key gives no likes and does not fail.
 */
package com.meltavex.android.model.review

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class ReviewMappingTest {
    /**
     * A null approve is written as JSON null.
     */
    private fun review(id: String, approve: Int?) =
        """{"review_id":"$id","user_id":"u","review_text":"t","spoiler":0,"created_at":"c","likes_count":2,
           "user_full_name":"n","user_handle":"h","verified":1,"approve_status":$approve}"""

    @Test
    fun reviewsAreLikedOnlyWhenTheUsersLikesNameThem() {
        val json = """{"data":{"data":[${review("1", 1)},${review("2", null)}],
            "userLikes":[{"review_id":"2"}],"meta":{}}}"""
        val reviews = Gson().fromJson(json, ReviewResponse::class.java).toReview()

        assertEquals(listOf("1", "2"), reviews.map { it.review_id })
        assertEquals(listOf(false, true), reviews.map { it.isLiked })
        // approve_status 1 reads as verified, while null does not.
        assertEquals(listOf(true, false), reviews.map { it.isReviewVerified() })
        val noLikes = Gson().fromJson("""{"data":{"data":[${review("3", 0)}],"meta":{}}}""", ReviewResponse::class.java)
        assertEquals(false, noLikes.toReview().single().isLiked)
    }
}
