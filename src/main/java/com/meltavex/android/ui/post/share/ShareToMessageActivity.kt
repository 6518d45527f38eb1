/*
 * Hosts ShareToMessageFragment for one post. The post's id travels as the "id" intent extra, and
 * body hands all intent extras to the fragment as its arguments, so the view model factory can
 * read that id.
 */
package com.meltavex.android.ui.post.share

import android.content.Context
import android.content.Intent

import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class ShareToMessageActivity : NavigationActivityWithoutToolbar<ShareToMessageFragment>() {

    companion object {
        fun newIntent(context: Context, postToShare: FeedModelItem): Intent {
            return Intent(context, ShareToMessageActivity::class.java).apply {
                putExtra("id", postToShare.postItem.post_id)
            }
        }
    }

    override fun body(): ShareToMessageFragment {
        return ShareToMessageFragment().apply {
            arguments = intent.extras
        }
    }
}
