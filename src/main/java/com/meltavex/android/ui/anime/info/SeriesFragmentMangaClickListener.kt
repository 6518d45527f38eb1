/*
 * Opens the series screen in manga mode for the manga that the given series is adapted from. The
 * series must have a non-null adaptation and the fragment must be attached when clicked, or the !!
 * or requireContext throws.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.anime.SeriesActivity

internal class SeriesFragmentMangaClickListener(
    private val fragment: SeriesFragment,
    private val series: Series
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.startActivity(
            SeriesActivity.mangaIntent(
                context = fragment.requireContext(),
                mangaId = series.adaptation!!.manga_id,
                title = series.adaptation!!.manga_name
            )
        )
    }
}
