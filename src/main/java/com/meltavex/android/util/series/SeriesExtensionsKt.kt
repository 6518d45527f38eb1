/*
 * Extension functions that bind lists of anime, manga, news, recommendation and series models to a
 * RecyclerView, and estimate how many lines a series or manga description takes up. Each attach
 * function builds an adapter over the receiver list, either directly or mapped to MediaItem, with
 * a click handler that starts a details activity from the clicked view's context. The layout is
 * set inline for the two manga-item lists and through setUpWith for the rest, which also gets the
 * vertical flag.
 */
package com.meltavex.android.util.series

import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.model.MangaAnimeAdaptation
import com.meltavex.android.model.MangaDetailsResult
import com.meltavex.android.model.RelatedManga
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.meta.MediaItem
import com.meltavex.android.model.news.News
import com.meltavex.android.model.recommend.Recommendation
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.browse.MangaItemAdapter
import com.meltavex.android.ui.browse.SeriesItemAdapter
import com.meltavex.android.ui.news.MediaItemAdapter
import com.meltavex.android.ui.news.detail.NewsDetailsActivity
import com.meltavex.android.ui.recommend.details.RecommendationDetailsActivity
import com.meltavex.android.ui.recommend.details.RecommendationDetailsScreenMode
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.system.getSpToPx
import com.meltavex.android.util.view.setUpWith
import kotlin.math.ceil

fun List<MangaAnimeAdaptation>.attachAnimeAdoption(supportRecyclerView: RecyclerView) {
    supportRecyclerView.context.let { context ->
        val adapter = MangaItemAdapter(this) { mediaItem, b ->
            context.startActivity(SeriesActivity.animeIntent(context, mediaItem.anime_id, mediaItem.anime_name))
        }
        with(supportRecyclerView) {
            setHasFixedSize(true)
            isNestedScrollingEnabled = true
            // The third argument turns on reverse layout, so the first list item is drawn at the
            // far end of the horizontal row.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
            this.adapter = adapter
        }
    }
}

fun List<RelatedManga>.attachMangaRelation(supportRecyclerView: RecyclerView) {
    supportRecyclerView.context.let { context ->
        val adapter = MangaItemAdapter(this) { mediaItem, b ->
            context.startActivity(SeriesActivity.mangaIntent(context, mediaItem.manga_id, mediaItem.manga_name))
        }
        with(supportRecyclerView) {
            setHasFixedSize(true)
            isNestedScrollingEnabled = true
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
            this.adapter = adapter
        }
    }
}

fun List<News>.attachNewsList(supportRecyclerView: RecyclerView, vertical: Boolean = false) {
    // Only clicks on the container or the cover image open NewsDetailsActivity. Clicks on other
    // child views do nothing.
    var listItemClickListener: (t: MediaItem, view: View, position: Int) -> Unit = { mediaItem, v, p ->
        if (v.id == R.id.container || v.id == R.id.seriesImage) {
            v.context.startActivity(NewsDetailsActivity.newIntent(v.context, mediaItem.id))
        }
    }
    // map keeps the list order, so adapter position p matches the index in the receiver list.
    supportRecyclerView.setUpWith(MediaItemAdapter(map {
        MediaItem(it.id, it.news_title, it.news_image_url)
    }, listItemClickListener), vertical)
}

fun List<Recommendation>.attachRecommendationList(supportRecyclerView: RecyclerView, vertical: Boolean = false) {
    val listItemClickListener: (t: MediaItem, view: View, position: Int) -> Unit = { _, v, p ->
        if (v.id == R.id.container || v.id == R.id.seriesImage) {
            // MediaItem does not carry isForAnime, so the original Recommendation is read back by
            // position. This relies on the adapter order matching the receiver list.
            val recommendation = get(p)
            v.context.startActivity(RecommendationDetailsActivity.newIntent(v.context,
                if (recommendation.isForAnime) RecommendationDetailsScreenMode.FROM_ANIME_DETAILS
                else RecommendationDetailsScreenMode.FROM_MANGA_DETAILS, recommendation))
        }
    }
    supportRecyclerView.setUpWith(MediaItemAdapter(map {
        MediaItem(it.recommendedSeriesId, it.recommendedSeriesName, it.recommendedSeriesCoverUrl)
    }, listItemClickListener), vertical)
}

@Suppress("unused")
fun List<Series>.attachSeriesList(supportRecyclerView: RecyclerView, vertical: Boolean = false) {
    val onItemClickListener = { anime: Series, v: View ->
        if (v.id == R.id.container || v.id == R.id.seriesImage) {
            v.context.let { context ->
                context.startActivity(SeriesActivity.animeIntent(
                    context, anime.anime_id, anime.anime_name))
            }
        }
    }
    supportRecyclerView.setUpWith(SeriesItemAdapter(this, onItemClickListener), vertical)
}

/**
 * If the description has more than five newline characters, that count is returned. Otherwise the
 * text is measured at 14sp sans-serif and its width is divided by the screen width minus 64dp,
 * rounded up. A null description gives 0.
 */
fun Series.getSummaryLineCount() = anime_description?.run {
    var lineCount = 0
    forEach { char ->
        if (char == '\n') lineCount++
    }
    if (lineCount > 5) return@run lineCount

    /* Fallback: Calculate desc line count by text size and container width */
    val rect = Rect()
    val fontSize = getSpToPx(14)
    val textPaint = Paint().apply {
        textSize = fontSize.toFloat()
        typeface = Typeface.SANS_SERIF
    }
    // The whole string is measured as one run, so line breaks are not counted on this path. A text
    // 2500px wide on a 1080px screen, with getDpToPx(64) at 168, gives ceil(2500 / 912) = 3.
    textPaint.getTextBounds(this, 0, length, rect)
    // Resources.getSystem() gives the full display width, not the width of the view that shows the
    // text.
    val availableWidthPx = Resources.getSystem().displayMetrics.widthPixels - getDpToPx(64)
    ceil(rect.width() / availableWidthPx.toFloat()).toInt()
} ?: 0

/**
 * This is the same estimate as the Series version, but it reads manga_description directly, with
 * no null fallback.
 */
fun MangaDetailsResult.getSummaryLineCount() = manga_description.run {
    var lineCount = 0
    forEach { char ->
        if (char == '\n') lineCount++
    }
    if (lineCount > 5) return@run lineCount

    /* Fallback: Calculate desc line count by text size and container width */
    val rect = Rect()
    val fontSize = getSpToPx(14)
    val textPaint = Paint().apply {
        textSize = fontSize.toFloat()
        typeface = Typeface.SANS_SERIF
    }
    // An empty description measures 0 wide, so ceil(0) makes the estimate 0.
    textPaint.getTextBounds(manga_description, 0, length, rect)
    val availableWidthPx = Resources.getSystem().displayMetrics.widthPixels - getDpToPx(64)
    ceil(rect.width() / availableWidthPx.toFloat()).toInt()
}
