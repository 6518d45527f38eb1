/*
 * Serializable record of a mini game's name, description, link and image address.
 */
package com.meltavex.android.model

import kotlinx.serialization.Serializable

@Serializable
data class MiniGame(
    val name: String,
    val description: String,
    val url: String,
    val image_url: String
)
