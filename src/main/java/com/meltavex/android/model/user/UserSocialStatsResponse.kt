/*
 * Wraps a list of UserSocialStatsItem entries under a field named data.
 */
package com.meltavex.android.model.user

data class UserSocialStatsResponse(
    val data: List<UserSocialStatsItem>
)
