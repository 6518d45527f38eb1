/*
 * Handles a new seek bar value in the rating dialog. It flags rating as allowed in a shared
 * BooleanRef and enables the positive button. It then stores the truncated average of the four
 * ratings in a shared IntRef and displays that average.
 */
package com.meltavex.android.ui.anime.info

import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.warkiz.widget.IndicatorSeekBar

import kotlin.jvm.internal.Ref

class OstRatingListener(
        private val shouldAllowRating: Ref.BooleanRef,
        private val thisApply: MaterialDialog,
        private val ratingScore: Ref.IntRef,
        private val storyRating: IndicatorSeekBar,
        private val charactersRating: IndicatorSeekBar,
        private val ostRating: IndicatorSeekBar,
        private val averageRating: TextView
) : Function1<Int, Unit> {

    // Receives the art rating's new progress; the average is taken over all four ratings
    override fun invoke(artProgress: Int) {
        shouldAllowRating.element = true
        thisApply.setActionButtonEnabled(WhichButton.POSITIVE, true)

        // Example: story 9, characters 6, OST 5 and art 3 give 23 / 4 = 5, with the remainder
        // dropped.
        ratingScore.element = (storyRating.progress + charactersRating.progress + ostRating.progress + artProgress) / 4
        averageRating.text = ratingScore.element.toString()
    }

}
