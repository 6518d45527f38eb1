/*
 * Handles save and unsave results for a feed post by driving the loading dialog, and it shows a
 * generic error toast on failure.
 */
package com.meltavex.android.ui.post.feed

import com.meltavex.android.R
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

class FeedFragmentSavedPostObserver(private val fragment: FeedFragment) : (Result<Pair<Int, Boolean>>) -> Unit {
	override fun invoke(result: Result<Pair<Int, Boolean>>) {
		when (result) {
			Result.Loading -> {
				fragment.showLoadingDialog()
			}
			is Result.Error -> {
				fragment.dismissLoadingDialog()
				fragment.activity?.toast(R.string.text_request_error)
			}
			is Result.Success -> {
				fragment.dismissLoadingDialog()
				val (position, removed) = result.data
				// A row is taken out only when the feed lists saved posts and the flag is false.
				// If the results are now empty, the empty screen is shown; otherwise position plus
				// feedsStartRow gives the adapter row to remove.
				if (fragment.viewModel.fromSavedPost && !removed) {
					if (fragment.viewModel.searchResult.isEmpty()) {
						fragment.showEmptyScreen()
					} else {
						fragment.listAdapter!!.notifyItemRemoved(fragment.listAdapter!!.feedsStartRow + position)
					}
				}
			}
		}
	}
}
