/*
 * A voice actor's id, name and image; language may be null.
 */
package com.meltavex.android.model.media

data class Actor(
    val actor_id: Long,
    val actor_name: String,
    val actor_image_url: String,
    val language: String?
)
