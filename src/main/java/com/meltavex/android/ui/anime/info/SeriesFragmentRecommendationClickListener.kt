/*
 * Opens the recommendation list for the given series' anime_id, using the fragment's activity as
 * the launch context. When the fragment has no activity, the click is ignored.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.recommend.RecommendationListActivity

internal class SeriesFragmentRecommendationClickListener(
    private val fragment: SeriesFragment,
    private val series: Series
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.activity?.let { activity ->
            fragment.startActivity(
                RecommendationListActivity.animeIntent(
                    context = activity,
                    malId = series.anime_id
                )
            )
        }
    }
}
