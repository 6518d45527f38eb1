package com.meltavex.android.model

/**
 * Holds one notification entry: action and text ids, read status, send time, text, optional user
 * id and image URL; only read status is mutable.
 */
data class AccountDye(
        override val notification_action_id: Long,
        override val notification_text_id: Long,
        override var notification_read_status: String,
        override val notification_sent_at: String,
        override val notification_text: String,
        override val user_id: Long?,
        override val user_image_url: String
) : NotificationModel()
