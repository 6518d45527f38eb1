/*
 * Handles a pick in the report-reason sheet, where i indexes commentFlags in the order the sheet
 * listed them.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.content.DialogInterface
import com.meltavex.android.model.post.PostCommentModel

internal class CommentFlagDialogClickListener(private val fragment: EpisodeDetailsFragment,
                                              private val comment: PostCommentModel) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        // Reason id 14 opens CommentReportAlert to collect extra text; any other reason reports
        // the comment at once with only its id.
        if (fragment.viewModel.commentFlags[i].flag_reason_id == 14L) {
            CommentReportAlert(fragment,
                comment,
                i,
                fragment.requireContext()).show()
        } else {
            fragment.viewModel.reportComment(
                comment.comment.comment_id,
                fragment.viewModel.commentFlags[i].flag_reason_id
            )
        }
    }

}
