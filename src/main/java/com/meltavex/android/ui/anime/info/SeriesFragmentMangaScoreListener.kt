/*
 * Handles a change of the manga score control by storing the new value in an IntRef shared with
 * the submit callback. It also sets the shared BooleanRef and enables the dialog's positive
 * button.
 */
package com.meltavex.android.ui.anime.info

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import kotlin.jvm.internal.Ref

internal class SeriesFragmentMangaScoreListener(
    private val shouldAllowRating: Ref.BooleanRef,
    private val dialog: MaterialDialog,
    private val ratingScore: Ref.IntRef
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        shouldAllowRating.element = true
        dialog.setActionButtonEnabled(WhichButton.POSITIVE, true)
        ratingScore.element = it
    }
}
