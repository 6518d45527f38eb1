/*
 * Routes recycler item taps to PostDetailsFragment.handleItemClick with the fragment and the
 * tapped position; the tapped view is not used.
 */
package com.meltavex.android.ui.post.details

import android.view.View
import com.meltavex.android.widget.RecyclerListView

class PostDetailsItemClickListener(private val fragment: PostDetailsFragment) : RecyclerListView.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        PostDetailsFragment.handleItemClick(fragment, position)
    }
}
