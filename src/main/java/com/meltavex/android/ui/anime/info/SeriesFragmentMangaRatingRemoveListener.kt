/*
 * Dialog callback that asks the fragment's view model to remove the manga rating; the dialog
 * argument is not used.
 */
package com.meltavex.android.ui.anime.info

import com.afollestad.materialdialogs.MaterialDialog

internal class SeriesFragmentMangaRatingRemoveListener(
    private val fragment: SeriesFragment
) : (MaterialDialog) -> Unit {
    override fun invoke(p1: MaterialDialog) {
        fragment.supportViewModel.removeMangaRating()
    }
}
