/*
 * Handles a new seek bar value in the rating dialog. It marks rating as allowed through a shared
 * BooleanRef and enables the dialog's positive button. It then stores the average of the four
 * ratings in a shared IntRef and shows that average in a TextView.
 */
package com.meltavex.android.ui.anime.info

import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.warkiz.widget.IndicatorSeekBar

import kotlin.jvm.internal.Ref

class ArtRatingListener(
    private val shouldAllowRating: Ref.BooleanRef,
    private val thisApply: MaterialDialog,
    private val ratingScore: Ref.IntRef,
    private val storyRating: IndicatorSeekBar,
    private val charactersRating: IndicatorSeekBar,
    private val artRating: IndicatorSeekBar,
    private val averageRating: TextView
) : Function1<Int, Unit> {

    // Receives the OST rating's new progress; the average is taken over all four ratings
    override fun invoke(ostProgress: Int) {
        shouldAllowRating.element = true
        thisApply.setActionButtonEnabled(WhichButton.POSITIVE, true)
        // Integer division truncates. For example, story 7, characters 8, art 6 and OST 10 give 31
        // / 4 = 7.
        ratingScore.element = (storyRating.progress + charactersRating.progress + artRating.progress + ostProgress) / 4
        averageRating.text = ratingScore.element.toString()
    }

}
