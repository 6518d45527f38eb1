/*
 * Notification data for a reaction on a news comment, typed as both News and Reaction.
 */
package com.meltavex.android.model

/**
 * Only notification_read_status is mutable; action defaults to NewsAction.ToNewsComments when
 * omitted.
 */
data class ReactionOnNewsComment(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    override val news_id: Long,
    override val reaction: String,
    val comment_id: Long,
    val reference_text: String,
    override val comment_type: String,
    val action: NewsAction = NewsAction.ToNewsComments
) : News(), Reaction
