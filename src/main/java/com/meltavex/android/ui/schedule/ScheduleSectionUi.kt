package com.meltavex.android.ui.schedule

import com.meltavex.android.model.epoxy.Anime

/**
 * The rows of the week schedule: a header per day, then that day's anime.
 */
sealed class ScheduleSectionUi {
    abstract val id: Long

    data class HeaderItem(override val id: Long, val title: String) : ScheduleSectionUi()

    data class AnimeItem(override val id: Long, val data: Anime) : ScheduleSectionUi()
}
