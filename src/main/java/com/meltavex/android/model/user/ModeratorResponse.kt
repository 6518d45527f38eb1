/*
 * Wraps a list of titled moderator groups in one data field.
 */
package com.meltavex.android.model.user

data class ModeratorResponse(
    val data: List<ModeratorItem>
)
