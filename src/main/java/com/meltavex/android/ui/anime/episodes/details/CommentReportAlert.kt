/*
 * Report dialog that, on send, reports the comment using the reason at index which in commentFlags
 * together with the typed text.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.content.Context
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.ui.profile.people.ReportAlert

internal class CommentReportAlert(private val fragment: EpisodeDetailsFragment,
                                  private val comment: PostCommentModel,
                                  private val which: Int,
                                  context: Context) : ReportAlert(context) {
    override fun onSend(text: String?) {
        // A null text is sent as an empty string.
        fragment.viewModel.reportComment(
            comment.comment.comment_id,
            fragment.viewModel.commentFlags[which].flag_reason_id,
            text ?: ""
        )
    }
}
