/*
 * Wraps the PostCommentData payload that sits under a response's data field.
 */
package com.meltavex.android.model.post

data class PostCommentResponse(val data:PostCommentData) {
}
