/*
 * Opens the reels screen for one post. newIntent stores the post under "model", and body hands the
 * whole extras bundle to ReelsFragments as its arguments.
 */
package com.meltavex.android.ui.reels

import android.content.Context
import android.content.Intent
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

/**
 * Hosts ReelsFragments, handing the opened post through as its "model" argument.
 */
class ReelsActivity : NavigationActivityWithoutToolbar<ReelsFragments>() {

    override fun body(): ReelsFragments = ReelsFragments().apply {
        arguments = intent.extras
    }

    companion object {
        /**
         * putExtra accepts the post only as a Parcelable or Serializable extra.
         */
        fun newIntent(context: Context, item: FeedModelItem): Intent =
            Intent(context, ReelsActivity::class.java).putExtra("model", item)
    }
}
