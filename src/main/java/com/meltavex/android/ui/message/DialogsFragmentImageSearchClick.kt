/*
 * Click handler that resumes conversation paging. It clears the end-reached flag, inserts and
 * scrolls to the loading row, then asks the view model for the next page at the stored offset.
 */
package com.meltavex.android.ui.message

import android.view.View

class DialogsFragmentImageSearchClick(
    private val fragment: DialogsFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.viewModel.imageSearchEndReached = false
        fragment.listAdapter!!.updateRowsInternal()
        fragment.listAdapter!!.notifyItemInserted(fragment.listAdapter!!.loadingDownRow)
        fragment.layoutManager.scrollToPosition(fragment.listAdapter!!.loadingDownRow)
        fragment.viewModel.getConversation(
            fragment.viewModel.nextImagesSearchOffset
        )
    }

}
