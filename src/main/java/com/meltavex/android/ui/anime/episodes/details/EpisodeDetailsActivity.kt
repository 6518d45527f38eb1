/*
 * Opens an episode-details screen. newIntent packs the ids, the comment flag and the title into
 * extras, and the activity hands those extras to its fragment and reads the title back from them.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.content.Context
import android.content.Intent

import com.meltavex.android.ui.base.activity.NavigationActivity

class EpisodeDetailsActivity : NavigationActivity<EpisodeDetailsFragment>() {

	override fun getTitleString(): String? {
		// The key must match the one written in newIntent, and the result is null if the intent
		// lacks it.
		return intent.getStringExtra("arg_title")
	}

	override fun body(): EpisodeDetailsFragment {
		val fragment = EpisodeDetailsFragment()
		// The fragment receives every extra as its arguments, including the anime, episode and
		// comment ids.
		fragment.arguments = intent.extras
		return fragment
	}

	companion object {
		fun newIntent(
			context: Context,
			animeId: Long,
			episodeId: Long,
			episodeTitle: String,
			allowComment: String,
			commentId: Long = -1
		): Intent {
			val intent = Intent(context, EpisodeDetailsActivity::class.java)
			intent.putExtra("anime_id", animeId)
			intent.putExtra("episode_id", episodeId)
			intent.putExtra("allow_comment", allowComment)
			intent.putExtra("comment_id", commentId)
			intent.putExtra("arg_title", episodeTitle)
			return intent
		}
	}
}
