/*
 * Declares comment id, parent id and reference text; ReactionOnPostReply implements it.
 */
package com.meltavex.android.model

interface Reply {
    val comment_id: Long
    val comment_parent_id: Long
    val reference_text: String
}
