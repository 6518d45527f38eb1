/*
 * Dialog callback that submits the score held in the shared IntRef. The value is read at click
 * time, so it is whatever the score listener wrote last.
 */
package com.meltavex.android.ui.anime.info

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Ref

internal class SeriesFragmentMangaRatingSubmitListener(
    private val fragment: SeriesFragment,
    private val ratingScore: Ref.IntRef
) : (MaterialDialog) -> Unit {
    override fun invoke(p1: MaterialDialog) {
        fragment.supportViewModel.addMangaRating(ratingScore.element)
    }
}
