/*
 * Serializable Section holding a titled list of anime; moreLink may be missing from input and then
 * decodes as null.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("AnimeSection")
data class AnimeSection(
    val title: String,
    val moreLink: String? = null,
    val data: List<Anime>
) : Section()
