/*
 * Hides the keyboard when the user starts dragging the comment list. It asks the view model for
 * the next page of comments as the end of the list nears. Loads are skipped while a request is
 * running (searching) or once imageSearchEndReached is set.
 */
package com.meltavex.android.ui.post.details

import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.util.view.hideKeyboard

import kotlin.math.abs

class PostDetailsScrollListener(private val fragment: PostDetailsFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The keyboard is only hidden when a view in the activity currently holds focus.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            fragment.activity?.let { activity ->
                activity.currentFocus?.let { view ->
                    view.hideKeyboard()
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val firstVisibleItem =
            if (fragment.layoutManager.findFirstVisibleItemPosition() == -1) {
                0
            } else {
                abs(fragment.layoutManager.findLastVisibleItemPosition())
            }
        if (firstVisibleItem > 0) {
            val lastVisibleItemIndex = fragment.layoutManager.itemCount
            // For example, with 20 items and position 14, 14 + 5 = 19 > 18, so the load starts
            // from nextImagesSearchOffset.
            if (firstVisibleItem + 5 > lastVisibleItemIndex - 2 && !fragment.viewModel.searching && !fragment.viewModel.imageSearchEndReached) {
                fragment.viewModel.getComments(
                    fragment.viewModel.nextImagesSearchOffset
                )
            }
        }
    }
}
