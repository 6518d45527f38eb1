/*
 * Carries only the id of a comment as a single-field value.
 */
package com.meltavex.android.model.post

data class CommentCreationData (
    val comment_id: Long
)
