/*
 * One-argument callback that calls addCommentImage with the captured text, spoiler and file plus
 * the Boolean it receives.
 */
package com.meltavex.android.ui.post.details

import java.io.File

class CommentImageCallback(val fragment: PostDetailsFragment, val commentText:String, val spoiler:String, val file:File) : Function1<Boolean, Unit> {
    override fun invoke(temp: Boolean) {
        fragment.viewModel.addCommentImage(commentText, spoiler, file, temp)
    }
}
