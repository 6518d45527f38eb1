/*
 * Dialog button handler that asks the view model to delete the comment it was built with; it does
 * not check which button was pressed.
 */
package com.meltavex.android.ui.post.details

import android.content.DialogInterface
import com.meltavex.android.model.post.PostCommentModel

internal class DeleteCommentClickListener(
    private val fragment: PostDetailsFragment,
    private val comment: PostCommentModel
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface?,
        which: Int
    ) {
        fragment.viewModel.deleteComment(comment)
    }
}
