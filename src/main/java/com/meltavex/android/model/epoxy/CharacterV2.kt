/*
 * Holds a character's id, name and image URL; property names are the serialized keys.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.Serializable

@Serializable
data class CharacterV2(
    val character_id: Long,
    val character_name: String,
    val character_image_url: String
)
