/*
 * Opens the review-writing screen for the anime held by the fragment's view model, using the
 * anchor view's context. Does nothing while no anime is loaded.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.ui.anime.review.create.CreateReviewActivity

internal class SeriesFragmentCreateReviewClickListener(
    private val fragment: SeriesFragment,
    private val anchorView: View
) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.supportViewModel.currentAnime?.let {
            fragment.startActivity(
                CreateReviewActivity.newIntent(
                    context = anchorView.context,
                    animeId = it.anime_id
                )
            )
        }
    }
}
