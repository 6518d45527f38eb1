/*
 * Serializable Section holding a titled list of latest anime episodes, with an optional more link.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("AnimeLatestEpisodeSection")
data class AnimeLatestEpisodeSection(
    val title: String,
    val moreLink: String? = null,
    val data: List<AnimeLatestEpisode>
) : Section()
