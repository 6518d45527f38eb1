package com.meltavex.android

/**
 * The user who caused a notification, kept with the stored notification.
 */
data class UserEntity(
    val id: Long,
    val full_name: String,
    val user_name: String?,
    val image_url: String,
) {
    val userName: String? get() = user_name
}
