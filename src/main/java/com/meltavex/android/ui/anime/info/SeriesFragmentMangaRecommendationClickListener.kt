/*
 * Opens the recommendation list for this manga's id in a new activity when clicked, and does
 * nothing if the fragment has no activity.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.model.MangaDetailsResult
import com.meltavex.android.ui.recommend.RecommendationListActivity

class SeriesFragmentMangaRecommendationClickListener(private val fragment: SeriesFragment, private val details: MangaDetailsResult) : View.OnClickListener {
    override fun onClick(view: View) {
      fragment.activity?.let {
        fragment.startActivity(RecommendationListActivity.mangaIntent(it, details.manga_id))
      }
    }
}
