/*
 * Report dialog for a post that flags it through the view model when sent.
 */
package com.meltavex.android.ui.post.details

import android.content.Context
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.ui.profile.people.ReportAlert

internal class FlagPostAlert(
    private val fragment: PostDetailsFragment,
    private val item: FeedModelItem,
    private val which: Int,
    context: Context
) : ReportAlert(context) {

    override fun onSend(message: String?) {
        // which indexes viewModel.postFlags to pick the reason id, and a null message is sent as
        // an empty string.
        fragment.viewModel.flagPost(
            item.postItem.post_id,
            fragment.viewModel.postFlags[which].flag_reason_id,
            message.orEmpty()
        )
    }
}
