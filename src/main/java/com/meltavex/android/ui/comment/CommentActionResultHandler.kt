/*
 * Reacts to the result of adding or updating a comment. Loading is ignored and Error goes to
 * onCommentAddedOrUpdatedError. Success clears the input and photo selection before showing the
 * new comment.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.util.result.Result

internal class CommentActionResultHandler(
    @JvmField val fragment: CommentPostFragment,
) : Function1<Result<PostCommentModel>, Unit> {
    override fun invoke(p1: Result<PostCommentModel>) {
        when (p1) {
            Result.Loading -> {}
            is Result.Error -> fragment.onCommentAddedOrUpdatedError(p1.exception)
            is Result.Success -> {
                fragment.binding.socialInput.onComplete()
                fragment.photoSelectionViewModel.clearAllSelection()
                // A size of one means the new comment is the only entry, so the search interface
                // is rebuilt; otherwise the item inserted at 0 is announced and scrolled into
                // view.
                if (fragment.viewModel.searchResult.size == 1) {
                    fragment.updateSearchInterface()
                } else {
                    fragment.listAdapter!!.notifyItemInserted(0)
                    fragment.layoutManager.scrollToPosition(0)
                }
            }
        }
    }
}
