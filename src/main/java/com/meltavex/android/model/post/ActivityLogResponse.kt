/*
 * Wraps an ActivityLogContainer as the single field named data.
 */
package com.meltavex.android.model.post

data class ActivityLogResponse (
    val data: ActivityLogContainer
)
