/*
 * Holds one post-reaction notification whose fields fill the properties declared by Post and
 * Reaction.
 */
package com.meltavex.android.model

/**
 * Only notification_read_status is var, so read state can change in place; action defaults to
 * ToPostDetails.
 */
data class ReactionOnPost(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    override val post_id: Long,
    override val reaction: String,

    val action: PostAction = PostAction.ToPostDetails

) : Post(), Reaction
