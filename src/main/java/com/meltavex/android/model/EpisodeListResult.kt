/*
 * Pairs the episode rows with a nullable, mutable summary of watched episodes.
 */
package com.meltavex.android.model

data class EpisodeListResult(
    val data: List<EpisodeListItem>,
    var episodes_watched_all: EpisodesWatchedAll?
)
