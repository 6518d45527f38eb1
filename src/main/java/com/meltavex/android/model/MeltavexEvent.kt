/*
 * Describes one event; dates stay as unparsed strings, and prize, post_id and both dates may be
 * null.
 */
package com.meltavex.android.model

data class MeltavexEvent(
    val id: Long,
    val name: String,
    val description: String,
    val status: String,
    val start_date: String?,
    val end_date: String?,
    val created_at: String,
    val prize: String?,
    val post_id: Long?
)
