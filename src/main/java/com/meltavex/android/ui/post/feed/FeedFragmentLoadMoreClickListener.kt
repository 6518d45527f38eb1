/*
 * Resumes paging from the end-of-list state. It clears the end flag, rebuilds the adapter rows so
 * a loading row appears, scrolls to that row, then requests posts from the next offset.
 */
package com.meltavex.android.ui.post.feed

import android.view.View

class FeedFragmentLoadMoreClickListener(private val fragment: FeedFragment) : View.OnClickListener {
	override fun onClick(view: View) {
		fragment.viewModel.imageSearchEndReached = false
		fragment.listAdapter!!.updateRowsInternal()
		fragment.listAdapter!!.notifyItemInserted(fragment.listAdapter!!.loadingDownRow)
		fragment.layoutManager.scrollToPosition(fragment.listAdapter!!.loadingDownRow)
		fragment.viewModel.getPosts(fragment.viewModel.nextImagesSearchOffset)
	}
}
