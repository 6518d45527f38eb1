/*
 * Serializable wrapper: the payload's "data" key decodes into a list of Manga.
 */
package com.meltavex.android.model.recommend

import com.meltavex.android.model.epoxy.Manga
import kotlinx.serialization.Serializable

@Serializable
data class HomeMangaRecommendationResponse(
    val data: List<Manga>
)
