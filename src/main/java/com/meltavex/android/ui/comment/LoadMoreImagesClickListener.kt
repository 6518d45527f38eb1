/*
 * Reopens the image search after its end was reached: it shows a loading row, scrolls to it and
 * fetches the next page.
 */
package com.meltavex.android.ui.comment

import android.view.View

class LoadMoreImagesClickListener(private val fragment: CommentPostFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.viewModel.apply {
            imageSearchEndReached = false
            // Rows must be recomputed before loadingDownRow is read, or the insert and scroll
            // target a stale row.
            fragment.listAdapter!!.updateRowsInternal()
            fragment.listAdapter!!.notifyItemInserted(fragment.listAdapter!!.loadingDownRow)
            fragment.layoutManager.scrollToPosition(fragment.listAdapter!!.loadingDownRow)
            // The fetch resumes at the view model's nextImagesSearchOffset.
            getComments(nextImagesSearchOffset)
        }
    }
}
