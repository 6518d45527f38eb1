/*
 * Defines a closed set of list entries: a titled header carrying a has-more flag and an action
 * string, and two section entries holding lists of anime or manga items.
 */
package com.meltavex.android.ui.profile.people.anime

import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.epoxy.Anime

sealed class PeopleListSectionUi {

    /**
     * Each of the three subclasses must supply this Long identifier.
     */
    abstract val id: Long

    data class HeaderItem(
        override val id: Long,
        val title: String,
        val hasMore: Boolean,
        val action: String
    ) : PeopleListSectionUi()

    data class AnimeSectionItem(
        override val id: Long,
        val data: List<Anime>
    ) : PeopleListSectionUi()

    data class MangaSectionItem(
        override val id: Long,
        val data: List<MangaPagingItem>
    ) : PeopleListSectionUi()
}
