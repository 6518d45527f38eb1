/*
 * Three request types for getting, updating and deleting user notifications, plus lowercase
 * argument strings.
 */
package com.meltavex.android.annoations

annotation class NotificationRequestType
{
    companion object
    {
        const val GET_USER_NOTIFICATION         = "GET_USER_NOTIFICATION"
        const val UPDATE_USER_NOTIFICATION      = "UPDATE_USER_NOTIFICATION"
        const val DELETE_USER_NOTIFICATION      = "DELETE_USER_NOTIFICATION"


        // all and unread are lowercase selector values, and notification_id is the key for a
        // single notification.
        const val arg_all                = "all"
        const val arg_unread             = "unread"

        const val arg_notification_id    = "notification_id"
    }
}
