/*
 * Holds one notification about a reaction on a post reply, implementing the Post, Reaction and
 * Reply contracts in a single data class.
 */
package com.meltavex.android.model

/**
 * Only notification_read_status is a var, so read state can change in place; action defaults to
 * PostAction.ToPostReplies when omitted.
 */
data class ReactionOnPostReply(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    override val post_id: Long,

    override val reaction: String,

    override val comment_id: Long,
    override val comment_parent_id: Long,
    override val reference_text: String,
    override val comment_type: String,

    val action: PostAction = PostAction.ToPostReplies
): Post(), Reaction, Reply
