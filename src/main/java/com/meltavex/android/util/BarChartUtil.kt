/*
 * Turns statistics models into entry lists for MPAndroidChart bar and pie charts. Bar entries come
 * from a list of ChartModel values placed along the x axis at fixed steps of AXIS_PADDING. Each
 * pie builder reads one set of status counts and emits one slice per status in a fixed order.
 * Every slice pairs a numeric value with a label made from a string resource, the separator " : "
 * and the count, so the chart shows the number beside the status name. The functions keep no
 * state, so they can be called in any order.
 */
package com.meltavex.android.util

import android.content.Context
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieEntry
import com.meltavex.android.R
import com.meltavex.android.model.MangaStatisticsResult
import com.meltavex.android.model.MangaUserStatisticsResult
import com.meltavex.android.model.chart.AnimeListCount
import com.meltavex.android.model.chart.ChartModel
import com.meltavex.android.model.media.SeriesStatus

object BarChartUtil{

    /**
     * Distance on the x axis between neighbouring bars, so bar n sits at n * 10F.
     */
    const val AXIS_PADDING = 10F

    /**
     * Emits one BarEntry per model in input order, using the index only for x placement; an empty
     * list yields an empty result.
     */
    fun createBarEntries(model : List<ChartModel>) : List<BarEntry> {
        val entryList = ArrayList<BarEntry>(model.size)
        model.forEachIndexed { index, chartModel ->
            val position = index * AXIS_PADDING
            entryList.add(BarEntry(position, chartModel.value))
        }
        return entryList
    }

    /**
     * Reads only the first SeriesStatus; first() throws NoSuchElementException on an empty list,
     * and later elements are ignored. Yields five slices: favourites, watching, planning, finished
     * and dropped.
     */
    fun createModel(context : Context, seriesStats: List<SeriesStatus>): List<PieEntry> {
        val animeStatus = seriesStats.first()
        val models = ArrayList<PieEntry>()
        // The label truncates the value with toInt(), so a count of 12.7F appears as 12 while the
        // slice keeps 12.7F.
        models.add(
            PieEntry(
                animeStatus.animes_favorites, context.getString(R.string.nav_my_favourites) + " : " + animeStatus.animes_favorites.toInt()
            )
        )

        models.add(
            PieEntry(
                animeStatus.animes_watching, context.getString(R.string.nav_my_anime_watching) + " : " + animeStatus.animes_watching.toInt()
            )
        )

        models.add(
            PieEntry(
                animeStatus.animes_plan_to_watch, context.getString(R.string.nav_my_anime_planning) + " : " + animeStatus.animes_plan_to_watch.toInt()
            )
        )

        models.add(
            PieEntry(
                animeStatus.animes_watched, context.getString(R.string.nav_my_anime_finished) + " : " + animeStatus.animes_watched.toInt()
            )
        )

        models.add(
            PieEntry(
                animeStatus.anime_dropped, context.getString(R.string.nav_my_anime_dropped) + " : " + animeStatus.anime_dropped.toInt()
            )
        )

        return models
    }

    /**
     * Yields six slices in the order favourites, watching, planning, finished, on hold and
     * dropped; unlike createModel, the label text comes from FormatUtil.formatShortNumber rather
     * than toInt().
     */
    fun createPieEntrylist(context: Context, animeListCount: AnimeListCount): List<PieEntry>{
        val models = ArrayList<PieEntry>()
        models.add(
            PieEntry(
                animeListCount.animes_favorites, context.getString(R.string.nav_my_favourites) + " : " + FormatUtil.formatShortNumber(animeListCount.animes_favorites)
            )
        )

        models.add(
            PieEntry(
                animeListCount.animes_watching, context.getString(R.string.nav_my_anime_watching) + " : " + FormatUtil.formatShortNumber(animeListCount.animes_watching)
            )
        )

        models.add(
            PieEntry(
                animeListCount.animes_plan_to_watch, context.getString(R.string.nav_my_anime_planning) + " : " + FormatUtil.formatShortNumber(animeListCount.animes_plan_to_watch)
            )
        )

        models.add(
            PieEntry(
                animeListCount.animes_watched, context.getString(R.string.nav_my_anime_finished) + " : " + FormatUtil.formatShortNumber(animeListCount.animes_watched)
            )
        )

        // On hold appears in this builder but not in createModel.
        models.add(
            PieEntry(
                animeListCount.anime_on_hold, context.getString(R.string.on_hold) + " : " + FormatUtil.formatShortNumber(animeListCount.anime_on_hold)
            )
        )

        models.add(
            PieEntry(
                animeListCount.anime_dropped, context.getString(R.string.nav_my_anime_dropped) + " : " + FormatUtil.formatShortNumber(animeListCount.anime_dropped)
            )
        )


        return models
    }

    /**
     * Counts are widened with toFloat() for the slice size while the label formats the original
     * value; the six-slice order matches the AnimeListCount overload, with the manga string
     * resources.
     */
    fun createPieEntrylist(context: Context, data: MangaStatisticsResult): List<PieEntry>{
        val models = ArrayList<PieEntry>()
        models.add(
            PieEntry(
                data.Favorites.toFloat(), context.getString(R.string.nav_my_manga_favourites) + " : " + FormatUtil.formatShortNumber(data.Favorites)
            )
        )

        models.add(
            PieEntry(
                data.Reading.toFloat(), context.getString(R.string.nav_my_manga_watching) + " : " + FormatUtil.formatShortNumber(data.Reading)
            )
        )

        models.add(
            PieEntry(
                data.Plan_to_Read.toFloat(), context.getString(R.string.nav_my_manga_planning) + " : " + FormatUtil.formatShortNumber(data.Plan_to_Read)
            )
        )

        models.add(
            PieEntry(
                data.Completed.toFloat(), context.getString(R.string.nav_my_manga_finished) + " : " + FormatUtil.formatShortNumber(data.Completed)
            )
        )

        models.add(
            PieEntry(
                data.On_Hold.toFloat(), context.getString(R.string.nav_my_manga_onHold) + " : " + FormatUtil.formatShortNumber(data.On_Hold)
            )
        )

        models.add(
            PieEntry(
                data.Dropped.toFloat(), context.getString(R.string.nav_my_manga_dropped) + " : " + FormatUtil.formatShortNumber(data.Dropped)
            )
        )

        return models
    }

    /**
     * Builds the same six slices, in the same order and with the same labels, as the
     * MangaStatisticsResult overload, reading the same field names from MangaUserStatisticsResult.
     */
    fun createPieEntrylist(context: Context, data: MangaUserStatisticsResult): List<PieEntry>{
        val models = ArrayList<PieEntry>()
        models.add(
            PieEntry(
                data.Favorites.toFloat(), context.getString(R.string.nav_my_manga_favourites) + " : " + FormatUtil.formatShortNumber(data.Favorites)
            )
        )

        models.add(
            PieEntry(
                data.Reading.toFloat(), context.getString(R.string.nav_my_manga_watching) + " : " + FormatUtil.formatShortNumber(data.Reading)
            )
        )

        models.add(
            PieEntry(
                data.Plan_to_Read.toFloat(), context.getString(R.string.nav_my_manga_planning) + " : " + FormatUtil.formatShortNumber(data.Plan_to_Read)
            )
        )

        models.add(
            PieEntry(
                data.Completed.toFloat(), context.getString(R.string.nav_my_manga_finished) + " : " + FormatUtil.formatShortNumber(data.Completed)
            )
        )

        models.add(
            PieEntry(
                data.On_Hold.toFloat(), context.getString(R.string.nav_my_manga_onHold) + " : " + FormatUtil.formatShortNumber(data.On_Hold)
            )
        )

        models.add(
            PieEntry(
                data.Dropped.toFloat(), context.getString(R.string.nav_my_manga_dropped) + " : " + FormatUtil.formatShortNumber(data.Dropped)
            )
        )

        return models
    }

}
