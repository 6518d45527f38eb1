/*
 * Report dialog for one feed post. On send it reports the post id together with the flag reason
 * found at index which in the view model's flags, using an empty message when none was entered.
 */
package com.meltavex.android.ui.post.feed

import android.content.Context

import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.ui.profile.people.ReportAlert

class FeedFragmentPostReportAlert(
	private val fragment: FeedFragment,
	private val item: FeedModelItem,
	private val which: Int,
	context: Context
) : ReportAlert(context) {
	override fun onSend(message: String?) {
		fragment.viewModel.reportPost(
			item.postItem.post_id,
			fragment.viewModel.flags[this@FeedFragmentPostReportAlert.which].flag_reason_id,
			message ?: ""
		)
	}
}
