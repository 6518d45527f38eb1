/*
 * Holds one notification about a reaction on a post comment, filling the Post and Reaction
 * properties plus the comment's own id and text.
 */
package com.meltavex.android.model

/**
 * Unlike ReactionOnPost, action defaults to ToPostComments; as a data class, equality and copy
 * also cover comment_id and reference_text.
 */
data class ReactionOnPostComment(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    override val post_id: Long,
    override val reaction: String,
    val comment_id: Long,
    val reference_text: String,
    override val comment_type: String,

    val action: PostAction = PostAction.ToPostComments

) : Post(), Reaction
