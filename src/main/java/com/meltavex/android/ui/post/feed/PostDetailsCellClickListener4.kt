/*
 * Dispatches a click by classId to a cell, custom list or archive holder static handler, or for id
 * 2 presses back on the captured recommendation fragment's activity.
 */
package com.meltavex.android.ui.post.feed

import android.view.View
import com.meltavex.android.ui.customlist.CustomListFragmentV2
import com.meltavex.android.ui.recommend.RecommendationFragment
import com.meltavex.android.ui.season.ArchiveAdapter

class PostDetailsCellClickListener4(private var captured0: Any, private var classId: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when(classId) {
            0 -> PostDetailsCell.onCellTap(captured0 as PostDetailsCell)
            1 -> CustomListFragmentV2.onCustomListClick(captured0 as CustomListFragmentV2)
            // Skipped when the fragment's activity is null; ids above 2 take the archive branch.
            2 -> (captured0 as RecommendationFragment).activity?.onBackPressed()
            else -> ArchiveAdapter.ArchiveViewHolder.onArchiveItemTap(captured0 as ArchiveAdapter.ArchiveViewHolder)
        }
    }
}
