/*
 * Dispatches a click on a captured KeyEvent.Callback, a type that views and activities both
 * implement, to a cell or create-post handler, or moves a ViewPager2 to a page.
 */
package com.meltavex.android.ui.post.feed

import android.view.KeyEvent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.meltavex.android.ui.post.create.CreatePostActivity

class PostDetailsCellClickListener5(private var captured0: KeyEvent.Callback, private var classId: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when(classId) {
            0 -> PostDetailsCell.onCellPress(captured0 as PostDetailsCell)
            1 -> CreatePostActivity.onCreatePostClick(captured0 as CreatePostActivity)
            else -> (captured0 as ViewPager2).setCurrentItem(1, false)
        }
    }
}
