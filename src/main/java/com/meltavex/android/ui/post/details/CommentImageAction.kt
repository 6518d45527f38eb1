/*
 * Zero-argument callback that hands the captured comment text, spoiler and file to the view
 * model's addCommentImage.
 */
package com.meltavex.android.ui.post.details

import java.io.File

class CommentImageAction(val fragment: PostDetailsFragment, val commentText:String, val spoiler:String, val file:File) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.addCommentImage(commentText, spoiler, file)
    }
}
