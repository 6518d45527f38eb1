/*
 * Builds the screen that shows one recommendation's details. newIntent stores the mode's name and
 * the recommendation's ids as intent extras, and body passes those same extras to the fragment as
 * its arguments, so the keys written here are the ones the fragment receives.
 */
package com.meltavex.android.ui.recommend.details

import android.content.Context
import android.content.Intent
import com.meltavex.android.model.recommend.Recommendation
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class RecommendationDetailsActivity : NavigationActivityWithoutToolbar<RecommendationDetailsFragment>() {

    override fun body(): RecommendationDetailsFragment {
        // If the intent carries no extras, the fragment's arguments are set to null.
        return RecommendationDetailsFragment().also { it.arguments = intent.extras }
    }

    companion object {

        fun newIntent(
            context: Context,
            mode: RecommendationDetailsScreenMode,
            recommendation: Recommendation
        ): Intent {
            return Intent(context, RecommendationDetailsActivity::class.java).apply {
                // The mode is stored as its enum name string, so renaming a constant changes the
                // value sent.
                putExtra("mode", mode.name)
                putExtra(
                    "series_id",
                    recommendation.seriesId
                )
                putExtra(
                    "recommended_series_id",
                    recommendation.recommendedSeriesId
                )
                putExtra("user_id", recommendation.userId)
                putExtra("recommendation_id", recommendation.id)
            }
        }
    }
}
