/*
 * Holds the single numeric post_id from a post-creation result.
 */
package com.meltavex.android.model.post

data class PostCreateResult(
    val post_id:Long
) {
}
