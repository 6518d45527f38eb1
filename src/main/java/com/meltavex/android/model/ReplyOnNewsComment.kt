/*
 * Data class that fills in the properties declared by News and Reply for a reply on a news
 * comment, and adds a NewsAction value.
 */
package com.meltavex.android.model

/**
 * Only notification_read_status is a var and can change after construction; action defaults to
 * NewsAction.ToNewsReplies when not passed.
 */
data class ReplyOnNewsComment(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    override val news_id: Long,
    override val comment_id: Long,
    override val comment_parent_id: Long,
    override val reference_text: String,
    override val comment_type: String,
    val action: NewsAction = NewsAction.ToNewsReplies
) : News(), Reply
