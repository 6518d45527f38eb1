/*
 * Opens the cell's post selection popup on a long press and returns true to consume the event, so
 * no regular click follows.
 */
package com.meltavex.android.ui.post.feed

import android.view.View

class PostDetailsCellLongClickListener(private val cell: PostDetailsCell) :
    View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        cell.PostSelectionPopup()
        return true
    }
}
