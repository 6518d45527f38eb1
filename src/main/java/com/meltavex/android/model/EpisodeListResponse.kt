/*
 * Wraps an EpisodeListResult under one response field.
 */
package com.meltavex.android.model

data class EpisodeListResponse(
    val response: EpisodeListResult
)
