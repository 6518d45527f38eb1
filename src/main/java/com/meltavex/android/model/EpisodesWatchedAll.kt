/*
 * Keeps a mutable total episode count beside watched episode ids held as one string.
 */
package com.meltavex.android.model

data class EpisodesWatchedAll(
    var total_episodes: Int,
    var eps_ids: String
)
