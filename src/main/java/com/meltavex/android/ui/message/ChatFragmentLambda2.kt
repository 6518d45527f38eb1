/*
 * Click listener that dispatches on switching_field. 0 handles the chat header and 1 an episode
 * selection cell. Any other value navigates back from the recent search screen.
 */
package com.meltavex.android.ui.message

import android.view.View

import com.meltavex.android.ui.anime.episodes.EpisodeSelectionSheet
import com.meltavex.android.ui.search.RecentSearchFragment

class ChatFragmentLambda2(
    @JvmField val owner: Any?,
    @JvmField val switching_field: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (switching_field) {
            0 -> ChatFragment.onHeaderClick(owner as ChatFragment)
            1 -> EpisodeSelectionSheet.EpisodeSelectionCell.onSelectionCellClick(
                owner as EpisodeSelectionSheet.EpisodeSelectionCell
            )
            else -> {
                val fragment = owner as RecentSearchFragment
                // Does nothing when the fragment is no longer attached to an activity.
                fragment.activity?.onBackPressed()
            }
        }
    }
}
