/*
 * Outer layer wrapping one TopContributorResult under a single data property.
 */
package com.meltavex.android.model.media

data class TopContributorResponse(
    val data: TopContributorResult
)
