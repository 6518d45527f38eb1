/*
 * Handles taps on schedule cells by opening SeriesActivity. Anime and manga taps each build the
 * matching intent from the item's id and name, then start it from the WeekSchedule's context.
 */
package com.meltavex.android.ui.home

import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.epoxy.ScheduleAnime
import com.meltavex.android.ui.anime.SeriesActivity

class ScheduleDelegate(private val schedule: HomeFragment.WeekSchedule) :
    HomeFragment.WeekSchedule.AnimeCell.AnimeCellDelegate {

    override fun didPressAnime(anime: ScheduleAnime) {
        // Both anime_id and anime_name must be set, because the !! assertions throw
        // NullPointerException when either is null.
        val intent = SeriesActivity.animeIntent(
            schedule.context,
            anime.anime_id!!,
            anime.anime_name!!
        )
        schedule.context.startActivity(intent)
    }

    override fun didPressManga(manga: MangaPagingItem) {
        val intent = SeriesActivity.mangaIntent(
            schedule.context,
            manga.manga_id,
            manga.manga_name
        )
        schedule.context.startActivity(intent)
    }
}
