/*
 * Reacts to the result of an unfollow request by showing the loading dialog while it runs and
 * dismissing it when it ends. On failure it toasts the backend error message, and on success it
 * clears the following state in that post's cell.
 */
package com.meltavex.android.ui.post.feed

import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

class FeedFragmentUnfollowObserver(private val fragment: FeedFragment) : (Result<Int>) -> Unit {
	override fun invoke(result: Result<Int>) {
		when (result) {
			Result.Loading -> {
				fragment.showLoadingDialog()
			}
			is Result.Error -> {
				val errorMessage = result.exception.getBackendErrorMessageIfAvailable(fragment.gson)
				fragment.dismissLoadingDialog()
				fragment.activity?.toast(errorMessage)
			}
			is Result.Success -> {
				fragment.dismissLoadingDialog()
				val offset = fragment.listAdapter!!.feedsStartRow
				// Feed position plus feedsStartRow gives the adapter row: feed item 0 behind 1
				// leading row is adapter row 1.
				val index = result.data + offset
				val holder = fragment.binding.recycler.findViewHolderForAdapterPosition(index)
				// A row that is off screen has no holder, so nothing is updated for it.
				val cell = holder?.itemView as? PostDetailsCell
				cell?.setUserUnfollowing()
			}
		}
	}
}
