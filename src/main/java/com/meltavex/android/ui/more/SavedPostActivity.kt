/*
 * Hosts a FeedFragment under the saved posts title and passes from_saved_posts = true in its
 * arguments.
 */
package com.meltavex.android.ui.more

import androidx.core.os.bundleOf
import com.meltavex.android.R
import com.meltavex.android.ui.base.activity.NavigationActivity
import com.meltavex.android.ui.post.feed.FeedFragment

class SavedPostActivity: NavigationActivity<FeedFragment>() {

    override fun getTitleString(): String {
        return getString(R.string.saved_posts)
    }

    override fun body(): FeedFragment {
        return FeedFragment().apply {
            arguments = bundleOf("from_saved_posts" to true)
        }
    }

}
