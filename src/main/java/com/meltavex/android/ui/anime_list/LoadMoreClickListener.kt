/*
 * Resumes image-search paging on click: it clears the end-reached flag, recomputes the adapter
 * rows, then announces and scrolls to the loading row before requesting the next offset.
 */
package com.meltavex.android.ui.anime_list

import android.view.View

class LoadMoreClickListener(private val fragment:AnimeListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.imageSearchEndReached = false
        val adapter = fragment.listAdapter!!
        adapter.updateRowsInternal()
        fragment.listAdapter!!.notifyItemInserted(fragment.listAdapter!!.loadingDownRow)
        fragment.gridLayoutManager!!.scrollToPosition(fragment.listAdapter!!.loadingDownRow)
        fragment.viewModel.getAnimes(fragment.viewModel.nextImagesSearchOffset)
    }
}
