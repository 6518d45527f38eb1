/*
 * Holds episode detail items as a list under data.
 */
package com.meltavex.android.model

data class EpisodeResult(
    val data: List<EpisodeDetailsItem>
)
