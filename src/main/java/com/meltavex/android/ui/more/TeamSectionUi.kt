/*
 * Row types for the team list: a section header, a moderator entry, a spacer and a closing note,
 * each with an id for the list.
 */
package com.meltavex.android.ui.more

import com.meltavex.android.model.user.ModeratorUser

sealed class TeamSectionUi {
    abstract val id: Long

    data class Item(
        override val id: Long,
        val data: ModeratorUser
    ) : TeamSectionUi()

    data class Header(
        override val id: Long,
        val title: String
    ) : TeamSectionUi()

    data class Space(
        override val id: Long
    ) : TeamSectionUi()

    data class Note(
        override val id: Long
    ) : TeamSectionUi()
}
