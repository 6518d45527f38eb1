/*
 * Clears the end flag, reinserts the bottom loading row, scrolls to it and requests the next
 * comment page.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.view.View

internal class LoadDownClickListener(private val fragment: EpisodeDetailsFragment) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        fragment.viewModel.imageSearchEndReached = false
        // Rows are rebuilt first so loadingDownRow points at the new row.
        fragment.listAdapter!!.updateRowsInternal()
        fragment.listAdapter!!.notifyItemInserted(fragment.listAdapter!!.loadingDownRow)
        fragment.layoutManager.scrollToPosition(fragment.listAdapter!!.loadingDownRow)
        fragment.viewModel.getComments(fragment.viewModel.nextImagesSearchOffset)
    }

}
