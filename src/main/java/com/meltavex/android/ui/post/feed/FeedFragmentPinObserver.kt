/*
 * Applies the result of a pin request to a visible feed row. Loading and errors drive the dialog
 * and a generic error toast. Success toggles the pin marker on the post's cell.
 */
package com.meltavex.android.ui.post.feed

import android.view.View
import com.meltavex.android.R
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

class FeedFragmentPinObserver(private val fragment: FeedFragment) : (Result<Pair<Int, Boolean>>) -> Unit {
    override fun invoke(it: Result<Pair<Int, Boolean>>) {
        if (it == Result.Loading) {
            fragment.showLoadingDialog()
        } else if (it is Result.Error) {
            fragment.dismissLoadingDialog()

            fragment.activity?.toast(R.string.text_request_error)
        } else if (it is Result.Success) {
            fragment.dismissLoadingDialog()
            val (viewHolderPosition, isPinned) = it.data
            val viewHolderPosition2 =
                fragment.listAdapter!!.feedsStartRow + viewHolderPosition
            val v =
                fragment.binding.recycler.findViewHolderForAdapterPosition(viewHolderPosition2)?.itemView as? PostDetailsCell
            // GONE, rather than INVISIBLE, frees the marker's space when the post is unpinned.
            // Rows that are not bound, or that are not a PostDetailsCell, are left unchanged.
            v?.pin?.visibility = if (isPinned) View.VISIBLE else View.GONE
        }
    }
}
