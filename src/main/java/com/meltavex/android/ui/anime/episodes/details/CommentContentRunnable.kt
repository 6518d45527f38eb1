/*
 * Deferred task that writes a comment model into the fragment's cell at index i, doing nothing
 * when no cell is returned for that index.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.meltavex.android.model.post.PostCommentModel

internal class CommentContentRunnable(private val fragment: EpisodeDetailsFragment,
                                      private val i: Int,
                                      private val model: PostCommentModel) : Runnable {

    override fun run() {
        val cell = fragment.getCommentCellForIndex(i)
        cell?.setCommentContent(model)
    }

}
