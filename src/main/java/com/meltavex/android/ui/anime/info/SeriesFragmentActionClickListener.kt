/*
 * Routes a click to one of several screens, choosing the action by classId and casting target to
 * the type that action expects, so each instance must be built with a matching pair. A target of
 * the wrong type throws ClassCastException when clicked, not when the listener is built.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.ui.anime.SeriesScreenMode
import com.meltavex.android.ui.customlist.details.add.AddAnimeHolder
import com.meltavex.android.ui.premium.PremiumPreviewFragment
import com.meltavex.android.ui.recommend.details.RecommendationDetailsFragment
import com.meltavex.android.ui.webview.WebViewActivity

class SeriesFragmentActionClickListener(
    private val target: Any,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                // Returns without doing anything when the fragment is not attached to an activity.
                val context = (target as SeriesFragment).activity ?: return
                val intent = when (target.supportViewModel.mode) {
                    SeriesScreenMode.ANIME -> {
                        WebViewActivity.intentEditor(
                            context = context,
                            malId = target.supportViewModel.id
                        )
                    }
                    SeriesScreenMode.MANGA -> {
                        WebViewActivity.intentMangaEditor(
                            context = context,
                            malId = target.supportViewModel.id
                        )
                    }
                }
                target.startActivity(intent)
            }
            1 -> {
                (target as AddAnimeHolder).onClick(view)
            }
            2 -> {
                // A detached fragment has no activity, so finish is skipped.
                val targetActivity = (target as PremiumPreviewFragment).activity
                targetActivity?.finish()
            }
            else -> {
                // Every classId other than 0, 1 and 2 lands here.
                val activity = (target as RecommendationDetailsFragment).activity
                activity?.onBackPressed()
            }
        }
    }
}
