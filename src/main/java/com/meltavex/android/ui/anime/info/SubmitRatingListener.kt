/*
 * A dialog callback that submits the user's rating. It shows a loading indicator in the fragment's
 * rating section and copies the four seek bar values and the overall score into the Series model.
 * It then sends the same values to the support view model.
 */
package com.meltavex.android.ui.anime.info

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.meltavex.android.model.media.Series
import com.warkiz.widget.IndicatorSeekBar

import kotlin.jvm.internal.Ref

class SubmitRatingListener(
        private val fragment: SeriesFragment,
        private val model: Series,
        private val storyRating: IndicatorSeekBar,
        private val artRating: IndicatorSeekBar,
        private val charactersRating: IndicatorSeekBar,
        private val ostRating: IndicatorSeekBar,
        private val ratingScore: Ref.IntRef
) : Function1<MaterialDialog, Unit> {

    override fun invoke(dialog: MaterialDialog) {
        fragment.binding.animeOverviewSection.seriesRatingSection.yourRatingLoading.visibility = View.VISIBLE

        // The model is changed in place before the request, so the screen can show the new values
        // while the request runs.
        model.apply {
            story_rating_by_user = storyRating.progress
            art_rating_by_user = artRating.progress
            characters_rating_by_user = charactersRating.progress
            ost_rating_by_user = ostRating.progress
            // The overall score is kept as a string on the model but sent as an int below; both
            // come from the same IntRef.
            anime_rating_by_user = ratingScore.element.toString()
        }

        // The arguments go in this order: anime id, overall score, story, art, characters, OST.
        fragment.supportViewModel.addAnimeRating(model.anime_id, ratingScore.element,
            storyRating.progress, artRating.progress, charactersRating.progress, ostRating.progress)
    }

}
