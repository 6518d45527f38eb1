/*
 * After a finished animation, moves the suggestion panel back to zero offset, hides it, shows the
 * divider and empties the suggestion list.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.view.View

internal class SuggestResetOnEndRunnable(private val fragment: EpisodeDetailsFragment) : Runnable {

    override fun run() {
        fragment.binding.suggestContainer.translationY = 0f
        fragment.binding.suggestContainer.visibility = View.GONE
        fragment.binding.divider.visibility = View.VISIBLE
        fragment.searchSuggestionAdapter?.clear()
        fragment.searchSuggestionAdapter?.notifyDataSetChanged()
    }

}
