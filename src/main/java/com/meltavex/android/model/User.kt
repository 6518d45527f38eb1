/*
 * Carries a user notification as a NotificationModel; unlike TemporaryBan, its user_id cannot be
 * null.
 */
package com.meltavex.android.model

data class User(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
) : NotificationModel()
