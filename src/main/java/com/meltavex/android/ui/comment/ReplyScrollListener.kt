/*
 * Scroll listener for the replies list: it hides the keyboard when a drag starts and asks the view
 * model for the next page as the end of the list comes near.
 */
package com.meltavex.android.ui.comment

import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.util.view.hideKeyboard

class ReplyScrollListener(private val fragment: ReplyPostFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            fragment.activity?.currentFocus?.let { v ->
                v.hideKeyboard()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Paging is turned off when the screen was opened from a notification.
        if (fragment.viewModel.fromNotification) return
        // Uses the last visible position, or 0 when nothing is laid out and the first visible
        // position is -1.
        val pastVisibleItems: Int = if (fragment.layoutManager.findFirstVisibleItemPosition() == -1) 0 else kotlin.math.abs(fragment.layoutManager.findLastVisibleItemPosition())
        if (pastVisibleItems > 0) {
            val totalItemCount = fragment.layoutManager.itemCount
            // Example: with 40 items and last visible 34, 39 > 38, so the next offset is requested
            // unless a load is already running or the end was reached; at 33 it is not.
            if (pastVisibleItems + 5 > totalItemCount - 2) {
                if (!(fragment.viewModel.searching || fragment.viewModel.imageSearchEndReached))
                    fragment.viewModel.getComments(fragment.viewModel.nextImagesSearchOffset)
            }
        }
    }
}
