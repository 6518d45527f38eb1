/*
 * Holds one user's profile as a Kotlin data class, so equals, hashCode, copy and toString are
 * generated from every constructor property.
 */
package com.meltavex.android.model.user

import com.meltavex.android.annoations.ConditionType

/**
 * user_followers_count, you_following, you_blocking, subscribed_to_post and the four image and
 * frame URL fields are var, so callers can change them on an existing instance; since equals and
 * hashCode include them, such a change also changes equality and the hash.
 */
data class ProfileUserData(
    val user_id: Long,
    val user_handle : String,
    val user_full_name : String,
    val bio: String?,
    val location: String?,
    val birthdate: String?,
    val user_settings: UserSettings?,
    val role: String,
    val points: Int?,
    val verified: Int,
    val full_name_updated_at: String?,
    val posts_count: Int,
    val show_mylist_details: String,
    val allow_comment: String,
    val user_status: String,
    val created_at: String,
    val receive_messages: Int,
    val user_followings_count: Int,
    var user_followers_count: Int,
    var you_following: String,
    val follows_you: String,
    val blocked_you: String,
    var you_blocking: String,
    val user_image_url: String,
    val user_cover_url: String,
    var subscribed_to_post: String,
    val badges: List<UserBadgeItem>,
    val title: String?,
    val subscription_expires: String?,
    @ConditionType val subscribed_premium: String?,
    var user_image_gif_url : String?,
    var user_cover_gif_url : String?,
    var user_avatar_frame_url : String?,
    var user_avatar_frame_url_gif : String?
)
