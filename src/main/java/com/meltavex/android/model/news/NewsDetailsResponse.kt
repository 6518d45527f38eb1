/*
 * Serializable wrapper whose single data property holds the decoded NewsDetailsData payload.
 */
package com.meltavex.android.model.news

import kotlinx.serialization.Serializable

@Serializable
data class NewsDetailsResponse(
    val data: NewsDetailsData
)
