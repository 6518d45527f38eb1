/*
 * Handles scrolling of the feed list: it hides the keyboard when a drag starts, and it requests
 * the next page as the list nears its end unless a search is running or the end was reached.
 */
package com.meltavex.android.ui.post.feed

import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.util.view.hideKeyboard

import kotlin.math.abs

class FeedFragmentScrollListener(private val fragment: FeedFragment) : RecyclerView.OnScrollListener() {

	override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
		when (newState) {
			RecyclerView.SCROLL_STATE_DRAGGING -> {
				fragment.activity?.currentFocus?.hideKeyboard()
			}
		}
	}

	override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
		// Despite its name, this holds the last visible position, or 0 when no position is
		// reported; 0 skips paging.
		val firstVisibleItem = if (fragment.layoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) {
			0
		} else {
			abs(fragment.layoutManager.findLastVisibleItemPosition())
		}
		when {
			firstVisibleItem > 0 -> {
				// With 40 items, the load fires once the last visible position reaches 34, since
				// 34 + 5 > 38 while 33 + 5 is not.
				val totalItemCount = fragment.layoutManager.itemCount
				// Load the next page a few rows before the end is reached.
				if (
					firstVisibleItem + 5 > totalItemCount - 2
					&& !fragment.viewModel.searching
					&& !fragment.viewModel.imageSearchEndReached
				) {
					fragment.viewModel.getPosts(fragment.viewModel.nextImagesSearchOffset)
				}
			}
		}
	}
}
