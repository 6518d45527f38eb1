/*
 * Wraps a ReactionContainer in a single non-null data field.
 */
package com.meltavex.android.model.post

data class ReactionResponse(
    val data: ReactionContainer
)
