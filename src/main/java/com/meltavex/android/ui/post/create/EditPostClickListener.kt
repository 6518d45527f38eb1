/*
 * Click listener that hands its stored activity and feed item to
 * CreatePostActivity.onFeedItemClick and ignores the clicked view.
 */
package com.meltavex.android.ui.post.create

import android.view.View

import com.meltavex.android.model.post.FeedModelItem

class EditPostClickListener(
    val activity: CreatePostActivity,
    val item: FeedModelItem
) : View.OnClickListener {

    override fun onClick(view: View?) {
        CreatePostActivity.onFeedItemClick(activity, item)
    }
}
