/*
 * Click handler that restarts comment loading past the list's end.
 */
package com.meltavex.android.ui.post.details

import android.view.View

internal class LoadMoreClickListener(
    private val fragment: PostDetailsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The end flag is cleared before the rows are rebuilt, and the loadingDownRow row is
        // inserted and scrolled to before fetching from nextImagesSearchOffset.
        fragment.viewModel.imageSearchEndReached = false
        fragment.listAdapter!!.updateRowsInternal()
        fragment.listAdapter!!.notifyItemInserted(fragment.listAdapter!!.loadingDownRow)
        fragment.layoutManager.scrollToPosition(fragment.listAdapter!!.loadingDownRow)
        fragment.viewModel.getComments(fragment.viewModel.nextImagesSearchOffset)
    }
}
