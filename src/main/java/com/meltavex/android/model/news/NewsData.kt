package com.meltavex.android.model.news

import kotlinx.serialization.Serializable

/**
 * One page of the news list.
 */
@Serializable
data class NewsData(
    val meta: NewsMeta,
    val data: List<NewsModel>
)
