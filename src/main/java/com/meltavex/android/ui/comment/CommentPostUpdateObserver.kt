/*
 * Applies an edited comment to the list once the update request succeeds. Success resets the
 * input, hides the keyboard and clears the active comment before redrawing the comment's cell.
 * Errors go to the fragment's shared add-or-update error handler.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.view.hideKeyboard

class CommentPostUpdateObserver(private val fragment: CommentPostFragment) : (Result<Pair<PostCommentModel, Int>>) -> Unit {

    override fun invoke(result: Result<Pair<PostCommentModel, Int>>) {
        when (result) {
            // Loading does nothing here, so no dialog is shown for an edit.
            Result.Loading -> {}
            is Result.Success -> {
                val (updatedComment, position) = result.data
                fragment.binding.socialInput.onComplete()
                fragment.binding.socialInput.hideKeyboard()
                // Clearing activeComment ends edit mode in the view model.
                fragment.viewModel.activeComment = null
                // The comment index is offset by commentsStartRow to find its adapter row.
                val realPosition = fragment.listAdapter!!.commentsStartRow + position
                val cell = fragment.getCellForIndex(realPosition)
                if (cell != null) {
                    cell.setCommentContent(updatedComment)
                } else {
                    // The cell may not be laid out yet; retry shortly
                    AndroidUtilities.runOnUIThread({
                        fragment.getCellForIndex(realPosition)?.setCommentContent(updatedComment)
                    }, 100)
                }
            }
            is Result.Error -> {
                fragment.onCommentAddedOrUpdatedError(result.exception)
            }
        }
    }
}
