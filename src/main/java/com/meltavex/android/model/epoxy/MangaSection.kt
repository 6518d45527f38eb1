/*
 * A titled Manga list with an optional moreLink, serialized under the "MangaSection" name as a
 * Section subtype.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("MangaSection")
data class MangaSection(val title : String, val moreLink : String? = null, val data: List<Manga>) : Section()
