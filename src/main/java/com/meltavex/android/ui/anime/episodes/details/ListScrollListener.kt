/*
 * Hides the keyboard when a drag on the comment list starts, and requests the next comment page as
 * the list nears its end.
 */
package com.meltavex.android.ui.anime.episodes.details

import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.util.view.hideKeyboard

class ListScrollListener(private val fragment: EpisodeDetailsFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            fragment.activity?.currentFocus?.hideKeyboard()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // With no laid-out items the first position is -1, so paging is skipped.
        val lastVisibleItem = if (fragment.layoutManager.findFirstVisibleItemPosition() == -1) 0 else Math.abs(fragment.layoutManager.findLastVisibleItemPosition())

        if (lastVisibleItem > 0) {
            val totalItemCount = fragment.layoutManager.itemCount

            // Loads when lastVisibleItem >= totalItemCount - 6: with 20 items, index 14 gives 19 >
            // 18 and fetches, while 13 does not; the flags block repeat requests.
            if (lastVisibleItem + 5 > (totalItemCount - 2) &&
                !fragment.viewModel.searching &&
                !fragment.viewModel.imageSearchEndReached) {
                fragment.viewModel.getComments(fragment.viewModel.nextImagesSearchOffset)
            }
        }
    }

}
