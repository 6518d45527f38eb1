/*
 * Carries a list of MiniGame entries, marked @Serializable so kotlinx.serialization can build its
 * serializer.
 */
package com.meltavex.android.model

import kotlinx.serialization.Serializable

@Serializable
data class GamesResponse(
    val data: List<MiniGame>
)
