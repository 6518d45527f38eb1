/*
 * Holds one notification about a mention in a news reply. It carries the notification fields, the
 * sender and the news comment it points to, typed as News and Reply.
 */
package com.meltavex.android.model

/**
 * Only notification_read_status can change, and as a data class field it takes part in equals and
 * hashCode.
 */
data class MentionOnNewsReply(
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
    val reply_to: String?,

    val action: NewsAction = NewsAction.ToNewsReplies,
) : News(), Reply
