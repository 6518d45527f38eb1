/*
 * Forwards a click on a content-rating view to SeriesFragment.onSeriesClick, passing the fragment,
 * rating, series and index fixed when the listener was built.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.model.media.ContentRating
import com.meltavex.android.model.media.Series

class SeriesFragmentContentRatingClickListener(
    private val fragment: SeriesFragment,
    private val rating: ContentRating,
    private val series: Series,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
      SeriesFragment.onSeriesClick(fragment, rating, series, index)
    }
}
