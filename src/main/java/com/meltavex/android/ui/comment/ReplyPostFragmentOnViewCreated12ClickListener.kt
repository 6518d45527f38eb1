/*
 * Click handler for loading more comments. It clears the end-reached flag, refreshes the adapter
 * rows, inserts the loading row and scrolls to it, then requests comments from
 * nextImagesSearchOffset. Each listAdapter!! throws if the adapter is null.
 */
package com.meltavex.android.ui.comment

import android.view.View

class ReplyPostFragmentOnViewCreated12ClickListener(private val fragment: ReplyPostFragment) : View.OnClickListener {
  override fun onClick(v: View) {
    fragment.viewModel.imageSearchEndReached=false
    fragment.listAdapter!!.updateRowsInternal()
    fragment.listAdapter!!.notifyItemInserted(fragment.listAdapter!!.loadingDownRow)
    fragment.layoutManager.scrollToPosition(fragment.listAdapter!!.loadingDownRow)
    fragment.viewModel.getComments(fragment.viewModel.nextImagesSearchOffset)
  }
}
