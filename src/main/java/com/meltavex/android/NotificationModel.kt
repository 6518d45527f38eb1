package com.meltavex.android

/**
 * An in-app push: its action id, the link a tap opens, the image url (gname) and its text.
 */
data class NotificationModel(
    val actionType: String,
    val uri: String,
    val gname: String,
    val id: Long,
    val text: String,
)

class NotificationModelList {
    val notifications: ArrayList<NotificationModel> = ArrayList()
}
