/*
 * Outer wrapper whose single data field holds the notification list and its paging metadata.
 */
package com.meltavex.android.model

data class NotificationResponse(
    val data: NotificationData,
)
