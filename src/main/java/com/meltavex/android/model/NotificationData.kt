/*
 * Pairs paging metadata with the list of notification entries it describes.
 */
package com.meltavex.android.model

data class NotificationData(
    val meta: NotificationMeta,
    val data: List<BaseNotificationModel>,
)
