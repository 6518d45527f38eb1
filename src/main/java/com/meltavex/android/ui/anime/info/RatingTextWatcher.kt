/*
 * Re-checks the dialog's positive button on every text change. The button is enabled only when all
 * four rating seek bars read at least 1. The typed text itself is never read, and the other two
 * callbacks do nothing.
 */
package com.meltavex.android.ui.anime.info

import android.text.Editable
import android.text.TextWatcher

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.warkiz.widget.IndicatorSeekBar

class RatingTextWatcher(
        private val storyRating: IndicatorSeekBar,
        private val charactersRating: IndicatorSeekBar,
        private val artRating: IndicatorSeekBar,
        private val ostRating: IndicatorSeekBar,
        private val thisApply: MaterialDialog
) : TextWatcher {

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // A progress of 0 on any bar counts as unrated. For example, 5, 3, 0 and 8 keep the button
        // disabled, while 1, 1, 1 and 1 enable it.
        val shouldAllowRating = storyRating.progress >= 1 && charactersRating.progress >= 1 &&
                artRating.progress >= 1 && ostRating.progress >= 1

        thisApply.setActionButtonEnabled(WhichButton.POSITIVE, shouldAllowRating)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

}
