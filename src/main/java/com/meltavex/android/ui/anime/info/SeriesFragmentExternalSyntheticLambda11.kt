/*
 * Handles two clicks: a manga rating dialog from SeriesFragment and a related-manga click in
 * MangaItemAdapter. For rating, a logged-out user only gets a toast. Otherwise a MaterialDialog
 * with a seek bar opens at the current rating. The chosen value goes to the fragment's
 * viewModel.itemRating, and 0 clears an existing rating.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.meltavex.android.R
import com.meltavex.android.model.MangaDetailsResult
import com.meltavex.android.model.RelatedManga
import com.meltavex.android.ui.browse.MangaItemAdapter
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.onActionUpProgress
import com.warkiz.widget.IndicatorSeekBar
import kotlin.jvm.internal.Ref

// One listener class shared by several click targets, selected by classId.
class SeriesFragmentExternalSyntheticLambda11(private val classId: Int, private val first: Any, private val second: Any) : View.OnClickListener {
    override fun onClick(view: View) {
      when (classId) {
        0 -> {
          val fragment = first as SeriesFragment
          val details = second as MangaDetailsResult
          if (!fragment.pref.authenticated().get()) {
            fragment.activity?.toast(R.string.text_login_required)
          } else {
            // Nothing is shown if the fragment is no longer attached to an activity.
            fragment.activity?.let { activity ->
              val dialog = MaterialDialog(activity)
              dialog.customView(R.layout.manga_rating_dialog)
              // Ref holders let the seek bar callback write values that the button callbacks read
              // later.
              val selectedRating = Ref.IntRef()
              val isValueSelected = Ref.BooleanRef()
              val ratingProgress = dialog.getCustomView().findViewById<IndicatorSeekBar>(R.id.rating)
              // With no existing user rating, the slider starts at 0.
              val rating = details.user_rating?.manga_rating?.toFloat() ?: 0f
              ratingProgress.setProgress(rating)
              // Runs on finger release: releasing at 8 stores 8 and enables OK, so OK then calls
              // itemRating(8).
              ratingProgress.onActionUpProgress { progress ->
                selectedRating.element = progress
                isValueSelected.element = true
                dialog.setActionButtonEnabled(WhichButton.POSITIVE, isValueSelected.element)
              }
              // The positive button stays disabled until a value has been picked
              dialog.setActionButtonEnabled(WhichButton.POSITIVE, isValueSelected.element)
              // Even with a preset rating such as 6, OK stays disabled until the slider is
              // released once, so an untouched dialog cannot resubmit the old value.
              dialog.positiveButton(R.string.Ok) {
                fragment.viewModel.itemRating(selectedRating.element)
              }
              // The neutral button is added only when a rating already exists, and it clears that
              // rating by sending 0.
              if (details.user_rating != null) {
                dialog.neutralButton(null, "إزالة التقييم") {
                  fragment.viewModel.itemRating(0)
                }
              }
              dialog.negativeButton(R.string.Cancel)
              dialog.show()
            }
          }
        }
        else -> MangaItemAdapter.MangaViewHolder.onRelatedMangaClick(first as MangaItemAdapter.MangaViewHolder<*>, second as RelatedManga)
      }
    }
}
