/*
 * Holds one notification in a single flat shape, where fields only some notification kinds use are
 * nullable and the rest are required.
 */
package com.meltavex.android.model

/**
 * Only notification_read_status is a var, so read state can change in place without copying.
 */
data class BaseNotificationModel(
    val notification_action_id: Long,
    val notification_text_id: Long,
    var notification_read_status: String,
    val notification_sent_at: String,
    val notification_text: String,
    val reaction: String?,
    val user_id: Long?,
    val post_id: Long?,
    val comment_id: Long?,
    val comment_parent_id: Long?,
    val reference_id: Long?,
    val comment_type: String?,
    val reference_text: String?,
    val user_image_url: String,
    val conversation_id: Long?,
    val reply_to: String?
)
