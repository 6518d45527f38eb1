/*
 * Serializable wrapper: the payload's "data" key decodes into a list of Anime.
 */
package com.meltavex.android.model.recommend

import com.meltavex.android.model.epoxy.Anime
import kotlinx.serialization.Serializable

@Serializable
data class HomeAnimeRecommendationResponse(
    val data: List<Anime>
)
