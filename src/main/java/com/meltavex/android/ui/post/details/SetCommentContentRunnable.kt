/*
 * Deferred task that fills the comment cell at index with comment; it does nothing if no cell is
 * found for that index.
 */
package com.meltavex.android.ui.post.details

import com.meltavex.android.model.post.PostCommentModel

internal class SetCommentContentRunnable(
    private val fragment: PostDetailsFragment,

    private val index: Int,
    private val comment: PostCommentModel
) : Runnable {
    override fun run() {

        fragment.getCommentCellForIndex(index)?.setCommentContent(comment)
    }
}
