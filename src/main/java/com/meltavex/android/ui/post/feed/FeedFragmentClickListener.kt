package com.meltavex.android.ui.post.feed

import android.content.DialogInterface
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.ui.comment.ReplyPostFragment

/** A confirmation button on a reply: action 1 hides the reply; other actions do nothing. */
class FeedFragmentClickListener(
    private val fragment: ReplyPostFragment,
    private val comment: PostCommentModel,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (action == 1) fragment.viewModel.hideComment(comment)
    }
}
