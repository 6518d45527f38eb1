/*
 * Groups a list of moderator users under one shared title string.
 */
package com.meltavex.android.model.user

data class ModeratorItem(
    val title: String,
    val users: List<ModeratorUser>
)
