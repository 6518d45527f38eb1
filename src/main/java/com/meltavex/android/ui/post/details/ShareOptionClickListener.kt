/*
 * Handles taps in the share bottom sheet built by ListAdapterCellDelegate.onSharePost. which is
 * the index of the tapped row, in the same order as the titles there. An index outside 0 to 2 does
 * nothing.
 */
package com.meltavex.android.ui.post.details

import android.content.DialogInterface
import android.content.Intent
import com.meltavex.android.R
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.ui.post.share.ShareToMessageActivity

class ShareOptionClickListener(
    private val fragment: PostDetailsFragment,
    private val adapter: PostDetailsFragment.ListAdapter,
    private val item: FeedModelItem
) : DialogInterface.OnClickListener {

    // 0: direct message, 1: system share sheet, 2: copy link
    override fun onClick(dialog:DialogInterface, which:Int) {
        when(which) {
            0 -> fragment.startActivity(ShareToMessageActivity.newIntent(adapter.context, item))
            1 -> {
                // The link is built from the post id, and this exact string is sent as the
                // plain-text extra.
                val postLink = "https://posts.example/post/${item.postItem.post_id}"
                // Any exception from building or launching the chooser is swallowed, so a failed
                // share leaves the screen unchanged with no message.
                try {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, postLink)
                    fragment.startActivity(Intent.createChooser(shareIntent, fragment.resources.getString(R.string.share_link)))
                } catch (ignored:Exception) {}
            }
            // Copying is delegated to the fragment, which owns access to the clipboard.
            2 -> fragment.copyPostLink(item)
        }
    }
}
