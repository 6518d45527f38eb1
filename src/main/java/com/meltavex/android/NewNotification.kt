package com.meltavex.android

/**
 * One "notifications" event of the realtime socket, as Gson reads it. The socket handler in
 * App.connectSocketAndCreateIfNeeded turns it into a DashboardNotificationResponse.DashboardNotifications.
 */
data class NewNotification(
    val id: Long,
    val action: String?,
    val actionUserId: Long?,
    val actionUser: ActionUser?,
    val dOBDay: Int?,
    val group: String?,
    val profileType: String?,
    val header: String?,
    val content: String?,
    val commentId: Long?,
    val createdAt: String?,
    val imageUrl: String?,
    val userName: String?,
    val location: String?,
    val mapUrl: String?,
    val originUserId: Long?,
    val originUserName: String?,
    val postId: Long?,
    val profileImage: String?,
    val resourceGroup: String?,
    val resourceId: Long = 0L,
    val seenAt: String?,
    val seenBy: String?,
) {
    data class ActionUser(
        val user_id: Long,
        val full_name: String?,
        val userName: String?,
        val image_url: String?,
        val profileName: String?,
        val dOBMonth: Int?,
    )
}
