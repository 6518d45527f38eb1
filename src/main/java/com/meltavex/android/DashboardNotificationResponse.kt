/*
 * Holds a list of socket notifications and maps each one to a BaseNotificationModel row; the
 * NotificationDao.insert extension below runs that mapping and passes the row to the DAO's own
 * insert, returning its Long. The mapping falls back field by field: action becomes its numeric
 * value or 0, so "12" gives 12 and "like" gives 0; the text takes content, then header, then an
 * empty string; a resourceId of 0 is stored as a null reference_id.
 */
package com.meltavex.android

import com.meltavex.android.data.database.NotificationDao
import com.meltavex.android.model.BaseNotificationModel

/**
 * data is kept exactly as constructed; each item converts on its own, so nothing here sorts or
 * filters the list.
 */
class DashboardNotificationResponse(val data: List<DashboardNotifications>) {

    /**
     * A socket notification as the app keeps it: the fields of NewNotification, flattened, with
     * the action user's names. videoId is the resource id of a video notification, else 0.
     */
    data class DashboardNotifications(
        val dOBMonth: Int?,
        val dOBDay: Int?,
        val fullName: String?,
        val userImageUrl: String?,
        val profileName: String?,
        val group: String?,
        val profileType: String?,
        val header: String?,
        val id: Long,
        val content: String?,
        val commentId: Long?,
        val createdAt: String?,
        val actionUserId: Long?,
        val imageUrl: String?,
        val userName: String?,
        val location: String?,
        val mapUrl: String?,
        val originUserId: Long?,
        val originUserName: String?,
        val postId: Long?,
        val videoId: Long,
        val profileImage: String?,
        val resourceGroup: String?,
        val resourceId: Long,
        val seenAt: String?,
        val seenBy: String?,
        val action: String?,
        val userEntity: UserEntity? = null,
    ) {
        /**
         * actionUser returns the same object as userEntity, which defaults to null; with no user
         * given, the stored image url falls back to imageUrl, then to an empty string.
         */
        val actionUser: UserEntity? get() = userEntity

        /**
         * The row of notification_table: an unseen notification is stored "unread".
         */
        fun toBaseNotificationModel() = BaseNotificationModel(
            notification_action_id = action?.toLongOrNull() ?: 0L,
            notification_text_id = id,
            notification_read_status = if (seenAt == null) "unread" else "read",
            notification_sent_at = createdAt ?: "",
            notification_text = content ?: header ?: "",
            reaction = null,
            user_id = actionUserId,
            post_id = postId,
            comment_id = commentId,
            comment_parent_id = null,
            reference_id = if (resourceId != 0L) resourceId else null,
            comment_type = resourceGroup,
            reference_text = null,
            user_image_url = userEntity?.image_url ?: imageUrl ?: "",
            conversation_id = null,
            reply_to = null,
        )
    }
}

/** Stores a socket notification in notification_table. */
suspend fun NotificationDao.insert(notification: DashboardNotificationResponse.DashboardNotifications): Long =
    insert(notification.toBaseNotificationModel())
