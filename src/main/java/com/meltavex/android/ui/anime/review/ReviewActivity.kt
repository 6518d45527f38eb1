/*
 * Shows a ReviewFragment inside a NavigationActivity. The activity takes its title and the
 * fragment's arguments from the launching intent. The two factory methods build that intent either
 * for one anime's reviews or for one user's reviews, and they put -1 in whichever id the list does
 * not use.
 */
package com.meltavex.android.ui.anime.review

import android.content.Context
import android.content.Intent

import com.meltavex.android.ui.base.activity.NavigationActivity

class ReviewActivity : NavigationActivity<ReviewFragment>() {

    override fun getTitleString(): String? {
        return intent.extras?.getString("arg_title")
    }

    override fun body(): ReviewFragment {
        // The fragment gets every extra unchanged, so from_anime, anime_id and user_id reach it
        // exactly as one of the factory methods set them.
        return ReviewFragment().apply { arguments = intent.extras }
    }

    companion object {

        fun animeIntent(
            context: Context,
            animeId: Long

        ): Intent {

            return Intent(context, ReviewActivity::class.java)
                .putExtra("arg_title", "المراجعات")
                .putExtra("from_anime", true)
                .putExtra("anime_id", animeId)
                .putExtra("user_id", -1L)
        }

        fun userIntent(
            context: Context,
            userId: Long
        ): Intent {
            return Intent(context, ReviewActivity::class.java)
                .putExtra("arg_title", "مراجعاتي")
                .putExtra("from_anime", false)
                .putExtra("anime_id", -1L)
                .putExtra("user_id", userId)
        }
    }

}
