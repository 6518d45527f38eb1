/*
 * Wraps a list of UserBadgeItem entries under a field named data.
 */
package com.meltavex.android.model.user

data class UserBadgeResponse(
    val data: List<UserBadgeItem>
)
