/*
 * On tap, asks the view model to reload the post details.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.view.View

internal class OnRetryClickListener(private val fragment: EpisodeDetailsFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.viewModel.getPostDetails()
    }

}
