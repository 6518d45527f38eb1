/*
 * Recomputes the average of four rating sliders when the slider feeding this callback moves,
 * treating the new value as the story score and reading the other three from their seek bars. It
 * writes the result into a shared IntRef, shows it in a TextView, sets the shared BooleanRef and
 * enables the dialog's positive button.
 */
package com.meltavex.android.ui.anime.info

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.warkiz.widget.IndicatorSeekBar
import kotlin.jvm.internal.Ref

internal class SeriesFragmentAnimeRatingListener(
    private val shouldAllowRating: Ref.BooleanRef,
    private val dialog: MaterialDialog,
    private val ratingScore: Ref.IntRef,
    private val charactersRating: IndicatorSeekBar,
    private val artRating: IndicatorSeekBar,
    private val ostRating: IndicatorSeekBar,
    private val averageRating: TextView
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        shouldAllowRating.element = true
        dialog.setActionButtonEnabled(WhichButton.POSITIVE, true)

        val storyProgress = it

        val characterProgress = charactersRating.progress

        val artProgress = artRating.progress

        val ostProgress = ostRating.progress

        val totalScores = storyProgress + characterProgress + artProgress + ostProgress

        // Integer division truncates: 7+8+6+8 = 29 gives 7.
        ratingScore.element = (totalScores / 4)

        averageRating.text = "${ratingScore.element}"
    }
}
