package com.meltavex.android.ui.post.create

import android.view.View

/**
 * Every click, whatever the view, calls CreatePostActivity.onPollCardDismissClick for the held activity.
 */
class PollCardDismissClickListener(val activity: CreatePostActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        CreatePostActivity.onPollCardDismissClick(activity)
    }
}
