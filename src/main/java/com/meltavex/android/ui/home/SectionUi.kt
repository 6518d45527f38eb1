/*
 * Models a closed set of section rows, each with a Long id and one kind of payload: lists of
 * anime, manga, characters, announcements, latest or upcoming episodes, a schedule, one news
 * entry, a bare more-news button or a titled header.
 */
package com.meltavex.android.ui.home

import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.model.epoxy.AnimeLatestEpisode
import com.meltavex.android.model.epoxy.Announcement
import com.meltavex.android.model.epoxy.CharacterV2
import com.meltavex.android.model.epoxy.Manga
import com.meltavex.android.model.epoxy.ScheduleItems
import com.meltavex.android.model.epoxy.UpComingAnime
import com.meltavex.android.model.news.NewsModel

/**
 * Being sealed, a when over SectionUi can cover every subtype without an else branch, and as data
 * classes two items with equal id and payload compare equal.
 */
sealed class SectionUi {
    abstract val id: Long

    data class AnnouncementSectionItem(
        override val id: Long,
        val data: List<Announcement>
    ) : SectionUi()

    data class AnimeSectionItem(
        override val id: Long,
        val data: List<Anime>
    ) : SectionUi()

    data class MangaSectionItem(
        override val id: Long,
        val data: List<Manga>
    ) : SectionUi()

    /**
     * Holds one NewsModel rather than a list, so each news entry is its own item.
     */
    data class NewsItem(
        override val id: Long,
        val data: NewsModel
    ) : SectionUi()

    /**
     * Has no payload, so only its id tells two instances apart.
     */
    data class NewsMoreButtonItem(override val id: Long) : SectionUi()

    data class AnimeLatestEpisodeSectionItem(
        override val id: Long,
        val data: List<AnimeLatestEpisode>
    ) : SectionUi()

    data class UpcomingAnimeSectionItem(
        override val id: Long,
        val data: List<UpComingAnime>
    ) : SectionUi()

    data class CharacterSectionItem(
        override val id: Long,
        val data: List<CharacterV2>
    ) : SectionUi()

    data class ScheduleSectionItem(
        override val id: Long,
        val data: ScheduleItems
    ) : SectionUi()

    /**
     * moreLink defaults to null, but action has no default and must be passed.
     */
    data class HeaderItem(
        override val id: Long,
        val title: String,
        val moreLink: String? = null,
        val action: HeaderMoreAction,
    ) : SectionUi()
}
