/*
 * Hosts ReplyPostFragment for a comment thread and gives it the launching intent's extras as its
 * arguments. Two builders create those intents, one for opening from a comment in the app and one
 * for opening from a notification. The two builders use different extra keys.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import android.content.Intent

import com.meltavex.android.R
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.ui.base.activity.NavigationActivity

class ReplyPostActivity : NavigationActivity<ReplyPostFragment>() {

    override fun finish() {
        super.finish()
        // Runs the closing animation after finishing so it replaces the default exit transition.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit)
    }

    override fun body(): ReplyPostFragment {
        return ReplyPostFragment().apply {
            // The fragment gets whatever keys intent or intentNotification wrote.
            arguments = intent.extras
        }
    }

    override fun getTitleString(): String = "الردود"

    companion object {
        fun intent(
            context: Context,
            id: Long,
            item: PostCommentModel,
            flagJson: String,
            mention: Boolean,
            commentType: String,
            userPostId: Long? = null
        ): Intent {
            return Intent(context, ReplyPostActivity::class.java).apply {
                putExtra("id", id)
                putExtra("arg_model", item)
                putExtra("flags", flagJson)
                putExtra("mention", mention)
                putExtra("comment_type", commentType)
                // user_post_id is left out when null or -1, so the fragment finds no value under
                // that key.
                userPostId?.takeIf { it != -1L}?.let { putExtra("user_post_id", it) }
            }
        }

        fun intentNotification(
            context: Context,
            id: Long,
            commentId: Long,
            referenceText: String,
            commentType: String,
            parentCommentId: Long?,
            replyTo: String,
            notificationId: Long = -1L
        ): Intent {
            return Intent(context, ReplyPostActivity::class.java).apply {
                putExtra("id", id)
                putExtra("comment_id", commentId)
                putExtra("type", commentType)
                putExtra("reference_text", referenceText)
                // Omitted when null, so its absence means no parent id was given.
                parentCommentId?.let {
                    putExtra("comment_parent_id", it)
                }
                putExtra("reply_to", replyTo)
                // Marks the launch as coming from a notification; notification_id is set only when
                // it differs from the -1 default.
                putExtra("from_notification", true)
                if (notificationId != -1L) putExtra("notification_id", notificationId)

            }
        }
    }
}
