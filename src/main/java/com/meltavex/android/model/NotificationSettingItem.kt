/*
 * One notification setting: action identifier, description, and email and push preferences, where
 * only push is mutable.
 */
package com.meltavex.android.model

data class NotificationSettingItem(
    val notification_action_id: Long,
    val notification_action_description: String,
    val receive_notification_in_email: String?,
    var receive_notification_in_push: String?
)
