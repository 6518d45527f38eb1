/*
 * A home section of upcoming anime, chosen when the JSON class name is "UpcomingAnimeSection".
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("UpcomingAnimeSection")
data class UpcomingAnimeSection(
    val title: String,
    val moreLink: String? = null,
    val data: List<UpComingAnime>
) : Section()
