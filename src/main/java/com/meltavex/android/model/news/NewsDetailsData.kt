package com.meltavex.android.model.news

import kotlinx.serialization.Serializable

/**
 * The details response holds the requested news as the only entry of data.
 */
@Serializable
data class NewsDetailsData(
    val data: List<NewsDetailsModel>
)
