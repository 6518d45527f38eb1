/*
 * A titled NewsModel list whose moreLink defaults to null, serialized under the "NewsSection" name
 * as a Section subtype.
 */
package com.meltavex.android.model.epoxy

import com.meltavex.android.model.news.NewsModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("NewsSection")
data class NewsSection(val title : String, val moreLink : String? = null,  val data: List<NewsModel>) : Section()
