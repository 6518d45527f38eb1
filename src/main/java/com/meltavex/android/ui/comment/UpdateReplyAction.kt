/*
 * Saves an edited comment to the server, then copies the new text and spoiler flag into the
 * matching searchResult entry and raises its edit count by one. The outcome is posted through
 * _updateAction.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result

internal class UpdateReplyAction(
    private val viewModel: ReplyPostViewModel,
    private val comment: PostCommentModel,
) {

    suspend operator fun invoke() {
        try {
            viewModel.service.updateComment(
                comment.comment.comment_id,
                comment.comment.comment_text,
                comment.comment.comment_is_spoiler
            )

            // If no entry has this comment_id, index is -1, so the next access throws and the
            // catch posts an Error.
            val index = viewModel.searchResult.indexOfFirst { result ->
                result.comment.comment_id == comment.comment.comment_id
            }

            viewModel.searchResult[index].comment.comment_text = comment.comment.comment_text
            viewModel.searchResult[index].comment.comment_is_spoiler = comment.comment.comment_is_spoiler
            viewModel.searchResult[index].comment.is_edited = viewModel.searchResult[index].comment.is_edited.plus(1)

            // The index travels with the comment so observers can refresh just that one row.
            viewModel._updateAction.value = Event(Result.Success(Pair(comment, index)))
        } catch (error: Exception) {
            viewModel._updateAction.value = Event(Result.Error(error))
        }
    }
}
