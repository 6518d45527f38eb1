/*
 * Wraps one CommentCreationData value in a single field named data.
 */
package com.meltavex.android.model.post

data class CommentCreationResponse(
    val data: CommentCreationData
)
