/*
 * Shows a CommentPostFragment under the comments title, handing it the launching intent's extras
 * as its arguments. On finish it plays the close animation pair. The companion intent() builds the
 * only extras shown here: "id", "type" and "post_user_id".
 */
package com.meltavex.android.ui.comment

import android.content.Context
import android.content.Intent
import com.meltavex.android.ui.base.activity.NavigationActivity

class CommentPostActivity : NavigationActivity<CommentPostFragment>() {
    override fun getTitleString(): String? =
        getString(com.meltavex.android.R.string.feed_comments)

    override fun body() = CommentPostFragment().apply {
        // The fragment receives the same Bundle that intent() filled, so it reads the keys written
        // below.
        arguments = intent.extras
    }

    override fun finish() {
        super.finish()
        // This must run right after super.finish() so the custom close animation replaces the
        // default transition.
        overridePendingTransition(
            com.meltavex.android.R.anim.activity_close_enter,
            com.meltavex.android.R.anim.activity_close_exit
        )
    }

    companion object {
        fun intent(
            context: Context,
            id: Long,
            type: String,
            postUserId: Long? = null
        ): Intent {
            val intent = Intent(context, CommentPostActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("type", type)
            // A null postUserId is stored as -1L, so the extra is always a Long. A reader cannot
            // tell a null from an explicit -1.
            intent.putExtra("post_user_id", postUserId ?: -1L)
            return intent
        }
    }
}
