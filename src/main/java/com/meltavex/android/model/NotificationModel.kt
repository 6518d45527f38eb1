/*
 * Sealed base for notifications, holding text and action identifiers, message text, read status,
 * send time and the user's image.
 */
package com.meltavex.android.model

sealed class NotificationModel {
    abstract val notification_text_id: Long
    abstract val notification_action_id: Long
    abstract val notification_text: String
    /**
     * This is the only mutable property, so read status can change in place.
     */
    abstract var notification_read_status: String
    abstract val notification_sent_at: String

    abstract val user_id: Long?
    abstract val user_image_url: String
}
