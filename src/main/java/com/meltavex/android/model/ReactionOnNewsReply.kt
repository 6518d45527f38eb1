/*
 * Notification data for a reaction on a news reply, typed as News, Reaction and Reply; comment_id
 * and reference_text here override Reply members.
 */
package com.meltavex.android.model

/**
 * Only notification_read_status is mutable; action defaults to NewsAction.ToNewsReplies when
 * omitted.
 */
data class ReactionOnNewsReply(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    override val news_id: Long,
    override val reaction: String,
    override val comment_id: Long,
    override val comment_parent_id: Long,
    override val reference_text: String,
    override val comment_type: String,
    val action: NewsAction = NewsAction.ToNewsReplies
) : News(), Reaction, Reply
