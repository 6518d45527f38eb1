/*
 * Applies the result of a comment-lock request to the feed. Errors always show the generic request
 * error. The success data carries the post's feed index and a status string, which is handed to
 * that post's cell.
 */
package com.meltavex.android.ui.post.feed

import com.meltavex.android.R
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

class FeedFragmentLockCommentsObserver(private val fragment: FeedFragment) : (Result<Pair<Int, String>>) -> Unit {
    override fun invoke(it: Result<Pair<Int, String>>) {
        if (it == Result.Loading) {
            fragment.showLoadingDialog()
        } else if (it is Result.Error) {
            fragment.dismissLoadingDialog()
            fragment.activity?.toast(R.string.text_request_error)
        } else if (it is Result.Success) {
            fragment.dismissLoadingDialog()

            val viewHolderPosition =
                fragment.listAdapter!!.feedsStartRow + it.data.first
            // Rows that are off screen have no view holder, and such rows are skipped by the
            // null-safe calls.
            val v =
                fragment.binding.recycler.findViewHolderForAdapterPosition(viewHolderPosition)?.itemView as? PostDetailsCell
            v?.setPostCommentsStatus(it.data.second)
        }
    }
}
