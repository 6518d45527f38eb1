/*
 * Passes the manga bottom sheet's add-to-list and remove-from-list callbacks unchanged to the
 * same-named methods of the fragment's view model.
 */
package com.meltavex.android.ui.anime.info

internal class SeriesFragmentMangaRatingDelegate(
    private val fragment: SeriesFragment
) : MangaBottomSheet.MangaBottomSheetDelegate {
    override fun mangaAddToList(status: Int, manga_chapter: Int, manga_volume: Int) {
        fragment.supportViewModel.mangaAddToList(status, manga_chapter, manga_volume)
    }

    override fun mangaRemoveFromList() {
        fragment.supportViewModel.mangaRemoveFromList()
    }
}
