/*
 * Models one user's profile as a data class whose fields are mostly read-only, with a few var
 * fields that callers can change in place. A companion factory builds a placeholder profile marked
 * by user id -1, and isEmpty tests for that id.
 */
package com.meltavex.android.model.user

import com.meltavex.android.annoations.ConditionType

/**
 * Since this is a data class, equals, hashCode and copy cover every constructor parameter,
 * including the var fields, so changing one of those also changes equality and hash.
 */
data class ProfileData(
    val user_id: Long,
    val user_handle: String,
    val user_full_name: String,
    val bio: String?,
    val location: String?,
    val birthdate: String?,
    val user_settings: UserSettings?,
    val role: String,
    val points: Int?,
    val verified: Int,
    val full_name_updated_at: String?,
    val posts_count: Int,
    var show_mylist_details: String,
    val allow_comment: String,
    val user_status: String,
    val created_at: String?,
    val receive_messages: Int,
    val user_followings_count: Int,
    val user_followers_count: Int,
    val email: String?,
    val google_id: String?,
    val apple_id: String?,
    val huawei_id: String?,
    val user_last_login: String?,
    val user_favorite_notification: String?,
    var user_news_notification: String,
    val user_image_url: String,
    val user_cover_url: String,
    val enable_activity_log: Int,
    val active_status: Int,
    val badges: List<UserBadgeItem>?,
    val title: String?,
    val coins: Int,
    val coins_conversion_rate: Int,
    val subscription_expires: String?,
    @ConditionType
    val subscribed_premium: String?,
    val auto_renewal: Int?,

    var user_image_gif_url: String?,
    var user_cover_gif_url: String?,
    var user_avatar_frame_url: String?,
    var user_avatar_frame_url_gif: String?
) {
    // A user id of -1 marks the placeholder profile built by empty()
    val isEmpty: Boolean
        get() = user_id == -1L

    companion object {
        /**
         * Returns a new placeholder on each call, with empty strings or zeros for non-null fields
         * and mostly null for nullable ones.
         */
        fun empty(): ProfileData {
            // The arguments are positional, so any change to the constructor's parameters must be
            // matched here. For example, the 31st value, an empty list, goes to badges, and the
            // 36th, "No", goes to subscribed_premium.
            return ProfileData(
                -1,
                "",
                "",
                "",
                "",
                null,
                null,
                "",
                null,
                0,
                "",
                0,
                "",
                "",
                "",
                null,
                0,
                0,
                0,
                null,
                null,
                null,
                null,
                "",
                null,
                "",
                "",
                "",
                0,
                0,
                listOf(),
                null,
                0,
                0,
                null,
                "No",
                null,
                null,
                null,
                null,
                null,
            )
        }
    }


}
