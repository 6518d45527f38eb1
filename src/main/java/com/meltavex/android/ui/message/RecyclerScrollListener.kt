/*
 * Hides the keyboard when a drag starts and asks the view model for the next page of conversations
 * as the list nears its end.
 */
package com.meltavex.android.ui.message

import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.util.view.hideKeyboard
import kotlin.math.abs

class RecyclerScrollListener(private val fragment: DialogsFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                fragment.activity?.currentFocus?.let { it.hideKeyboard() }
            }
        }

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val startedPosition =
            when (fragment.layoutManager.findFirstVisibleItemPosition()) {
                RecyclerView.NO_POSITION -> 0
                else ->
                    abs(fragment.layoutManager.findLastVisibleItemPosition())
            }

        // Loads when the last visible position is at least itemCount minus 6, e.g. with 20 items
        // once position 14 shows; a zero position never loads.
        if (startedPosition > 0 &&
            startedPosition + 5 > fragment.layoutManager.itemCount - 2
        ) {
            // Guards repeated scroll callbacks: nothing is requested while searching or after the
            // end is reached.
            if (fragment.viewModel.searching || fragment.viewModel.imageSearchEndReached) {
                return
            }
            fragment.viewModel.getConversation(
                fragment.viewModel.nextImagesSearchOffset
            )
        }
    }
}
