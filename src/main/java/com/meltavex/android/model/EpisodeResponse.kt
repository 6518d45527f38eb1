/*
 * Wraps an EpisodeResult under one response field, one level above the details.
 */
package com.meltavex.android.model

data class EpisodeResponse(
    val response: EpisodeResult
)
