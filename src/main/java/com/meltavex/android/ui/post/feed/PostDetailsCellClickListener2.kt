/*
 * Dispatches a click on one captured object: id 0 runs the cell's static handler, and any other id
 * casts it to a fragment and presses back on its activity.
 */
package com.meltavex.android.ui.post.feed

import android.view.View
import com.meltavex.android.ui.customlist.CustomListFragmentV2
import com.meltavex.android.ui.recommend.MyRecommendationFragment

class PostDetailsCellClickListener2(private var captured0: Any, private var classId: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when(classId) {
            0 -> PostDetailsCell.onCellClick(captured0 as PostDetailsCell)
            // Nothing happens when the fragment's activity is null.
            1 -> (captured0 as CustomListFragmentV2).activity?.onBackPressed()
            else -> (captured0 as MyRecommendationFragment).activity?.onBackPressed()
        }
    }
}
