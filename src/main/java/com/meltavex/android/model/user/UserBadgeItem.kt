/*
 * One badge with id, name and badge URL; created_at may be null.
 */
package com.meltavex.android.model.user

data class UserBadgeItem(
    val id: Long,
    val name: String,
    val created_at: String?,
    val badge_url: String
)
