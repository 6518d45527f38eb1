/*
 * Dispatches a click by classId, casting target to the type that branch expects. A value of 0
 * opens anime reviews from a SeriesFragment, 1 opens registration from a WelcomeActivity, and any
 * other value forwards to the player controller's click handler. A target that does not match its
 * classId throws ClassCastException when clicked.
 */
package com.meltavex.android.ui.anime.info

import android.content.Intent
import android.view.View
import com.meltavex.android.ui.anime.review.ReviewActivity
import com.meltavex.android.ui.authintication.RegisterActivity
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController

class SeriesFragmentReviewClickListener(
    private val target: Any,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                val it = (target as SeriesFragment).supportViewModel.currentAnime
                // When no anime is loaded yet, no reviews screen is opened.
                if (it != null) {
                    target.startActivity(
                        ReviewActivity.animeIntent(
                            context = target.requireContext(),
                            animeId = it.anime_id
                        )
                    )
                }
            }
            1 -> {
                val intent = Intent(target as WelcomeActivity, RegisterActivity::class.java)
                target.startActivity(intent)
            }
            else -> {
                (target as DefaultPlayerUiController).onClickLambda()
            }
        }
    }
}
