/*
 * Routes a click to either SeriesFragment.onHeaderClick or
 * CreateRecommendationFragment.onCreateClick, depending on classId.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import androidx.fragment.app.Fragment
import com.meltavex.android.ui.recommend.create.CreateRecommendationFragment

// One listener class shared by several click targets, selected by classId.
class SeriesFragmentExternalSyntheticLambda0(private val fragment: Fragment, private val classId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
      when (classId) {
        // Only classId 0 reaches the header handler; any other value assumes a
        // CreateRecommendationFragment, so a mismatched fragment fails the cast.
        0 -> SeriesFragment.onHeaderClick(fragment as SeriesFragment)
        else -> CreateRecommendationFragment.onCreateClick(fragment as CreateRecommendationFragment)
      }
    }
}
