/*
 * Opens the series screen for a tapped manga, using the adapter's context for the intent and the
 * fragment to start it.
 */
package com.meltavex.android.ui.home

import com.meltavex.android.model.epoxy.Manga
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.widget.epoxy.MangaHorizontalListCell

/**
 *
 * For [MangaHorizontalListCell.MangaListCellDelegate].
 */
class MangaDelegate(
    private val adapter: HomeFragment.ListAdapter,
    private val fragment: HomeFragment
) : MangaHorizontalListCell.MangaListCellDelegate {

    /**
     * The intent carries the manga's id and name.
     */
    override fun didPressManga(manga: Manga) =
        fragment.startActivity(SeriesActivity.mangaIntent(adapter.context, manga.manga_id, manga.manga_name))

}
