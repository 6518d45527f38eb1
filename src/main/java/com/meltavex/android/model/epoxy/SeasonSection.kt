/*
 * Serializable section with a title, an optional more-link defaulting to null and an anime list,
 * tagged "SeasonSection".
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("SeasonSection")
data class SeasonSection(
    val title: String,
    val moreLink: String? = null,
    val data: List<Anime>
) : Section()
