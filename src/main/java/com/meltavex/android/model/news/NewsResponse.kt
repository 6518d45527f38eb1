/*
 * Wraps the news payload found under the JSON's top-level data key.
 */
package com.meltavex.android.model.news

import kotlinx.serialization.Serializable

@Serializable
data class NewsResponse(val data: NewsData)
