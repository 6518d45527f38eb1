/*
 * Dispatches a click to one of three single-argument static handlers picked by classId, casting
 * the captured object to the matching type.
 */
package com.meltavex.android.ui.post.feed

import android.view.View
import com.meltavex.android.ui.authintication.LoginActivity
import com.meltavex.android.ui.season.ArchiveAdapter

class PostDetailsCellClickListener3(private var captured0: Any, private var classId: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // Ids other than 0 and 1 reach the archive holder handler.
        when(classId) {
            0 -> PostDetailsCell.onCellAction(captured0 as PostDetailsCell)
            1 -> LoginActivity.onLoginClick(captured0 as LoginActivity)
            else -> ArchiveAdapter.ArchiveViewHolder.onArchiveItemClick(captured0 as ArchiveAdapter.ArchiveViewHolder)
        }
    }
}
