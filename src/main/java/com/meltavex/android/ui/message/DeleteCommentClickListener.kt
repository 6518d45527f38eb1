package com.meltavex.android.ui.message

import android.content.DialogInterface
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.ui.anime.episodes.details.EpisodeDetailsFragment

/**
 * Confirm button of the delete-comment dialog. classId picks the screen the target is: 1 is the
 * episode page (the only one that builds this listener).
 */
class DeleteCommentClickListener(
    private val target: Any,
    private val comment: PostCommentModel,
    private val classId: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (classId) {
            1 -> (target as EpisodeDetailsFragment).viewModel.deleteComment(comment)
        }
    }
}
