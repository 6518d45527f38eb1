/*
 * Hides the keyboard once a drag on the comment list starts, and fetches more comments as the list
 * nears its end.
 */
package com.meltavex.android.ui.comment

import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.util.view.hideKeyboard

import kotlin.math.abs

class CommentPostScrollListener(private val fragment: CommentPostFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == 1) {
            fragment.activity?.currentFocus?.hideKeyboard()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Despite its name, this holds the last visible position, or 0 when nothing is shown. With
        // 30 items, position 24 loads because 29 > 28, but position 23 does not because 28 is not
        // greater than 28.
        val visibleItemCount = if (fragment.layoutManager.findFirstVisibleItemPosition() == -1) 0 else abs(
            fragment.layoutManager.findLastVisibleItemPosition()
        )
        // Load the next page when the list is scrolled close to its end
        if (visibleItemCount > 0 && visibleItemCount + 5 > fragment.layoutManager.itemCount - 2 && !fragment.viewModel.searching && !fragment.viewModel.imageSearchEndReached) {
            fragment.viewModel.getComments(fragment.viewModel.nextImagesSearchOffset)
        }
    }
}
