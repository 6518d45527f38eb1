package com.meltavex.android.model.user

import com.meltavex.android.model.epoxy.Anime

/**
 * Pairs a title resource id and a catalog type string with Anime entries.
 */
data class PeopleSection(
    val titleRes: Int,
    val catalogType: String,
    val animes: List<Anime>
)
