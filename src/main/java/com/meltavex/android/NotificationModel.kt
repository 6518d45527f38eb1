package com.meltavex.android

/**
 * An in-app push: the text of its action, the link a tap opens and the image url (gname).
 */
data class NotificationModel(
    val actionType: String,
    val uri: String,
    val gname: String,
    val id: Long,
)

class NotificationModelList {
    val notifications: ArrayList<NotificationModel> = ArrayList()
}
