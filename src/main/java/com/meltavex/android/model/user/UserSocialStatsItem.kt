/*
 * One statistic: a title paired with its integer count.
 */
package com.meltavex.android.model.user

data class UserSocialStatsItem(
    val title: String,
    val count: Int
)
