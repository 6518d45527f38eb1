/*
 * A dialog callback that asks the fragment's support view model to delete the rating for this
 * series' anime id. It ignores the dialog it receives.
 */
package com.meltavex.android.ui.anime.info

import com.afollestad.materialdialogs.MaterialDialog
import com.meltavex.android.model.media.Series

class DeleteRatingListener(
    private val fragment: SeriesFragment,
    private val model: Series
) : Function1<MaterialDialog, Unit> {

    override fun invoke(dialog: MaterialDialog) {
        fragment.supportViewModel.deleteAnimeRating(model.anime_id)
    }

}
