/*
 * Handles a tap on the load-more control: it clears the end-of-results flag, rebuilds the adapter
 * rows, shows and scrolls to the loading row, then asks the view model for the next page.
 */
package com.meltavex.android.ui.character

import android.view.View

class LoadMoreClickListener(private val fragment: CharacterListFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.viewModel.imageSearchEndReached = false
        fragment.listAdapter!!.updateRowsInternal()
        fragment.listAdapter!!.notifyItemInserted(fragment.listAdapter!!.loadingDownRow)
        // The grid manager wins when set; otherwise the linear one is dereferenced with !! and
        // throws if it is null too.
        if (fragment.gridLayoutManager != null) {
            fragment.gridLayoutManager!!.scrollToPosition(fragment.listAdapter!!.loadingDownRow)
        } else {
            fragment.linearLayoutManager!!.scrollToPosition(fragment.listAdapter!!.loadingDownRow)
        }
        // Requests from the stored next offset with the current query, so paging continues the
        // same search.
        fragment.viewModel.getCharacters(fragment.viewModel.nextImagesSearchOffset, fragment.viewModel.query)
    }
}
