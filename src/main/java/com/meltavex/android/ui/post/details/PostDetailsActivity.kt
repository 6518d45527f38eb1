/*
 * Hosts a PostDetailsFragment inside NavigationActivity, giving the fragment the launching
 * intent's extras as its arguments. Two factories build the launching intent. newIntent carries an
 * already loaded FeedModelItem and sets full_loading to false. intentFullLoad carries only ids and
 * sets full_loading to true.
 */
package com.meltavex.android.ui.post.details

import android.content.Context
import android.content.Intent

import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.ui.base.activity.NavigationActivity

class PostDetailsActivity : NavigationActivity<PostDetailsFragment>() {

    /**
     * Returns a fixed title written as Unicode escapes.
     */
    override fun getTitleString(): String = "\u062a\u0641\u0627\u0635\u064a\u0644 \u0627\u0644\u0645\u0646\u0634\u0648\u0631"

    override fun body(): PostDetailsFragment {
        val fragment = PostDetailsFragment()
        // The extras are handed over as they are, so every key set by the factories below reaches
        // the fragment.
        fragment.arguments = intent.extras
        return fragment
    }


    companion object {

        const val EXTRA_BOOLEAN_SHOW_KEYBOARD = "EXTRA_SHOW_KEYBOARD"

         fun newIntent(
            context: Context,
            item: FeedModelItem,
            flagsJson: String,
            hasPinned: Boolean,
            fromProfile: Boolean,
            fromExplore: Boolean
        ): Intent {
            val intent = Intent(context, PostDetailsActivity::class.java)
            // The title comes from the post author's full name on the passed item.
            intent.putExtra("arg_title", item.user.user_full_name)
            intent.putExtra("arg_model", item)
            intent.putExtra("flags", flagsJson)
            intent.putExtra("id", item.postItem.post_id)
            intent.putExtra("full_loading", false)
            intent.putExtra("hide_input_comment", false)
            intent.putExtra("has_pinned", hasPinned)
            intent.putExtra("from_profile", fromProfile)
            intent.putExtra("from_explore", fromExplore)
            return intent
        }

        /**
         * comment_id is added only when commentId is non-null. notificationId defaults to -1 when
         * the caller gives none.
         */
        fun intentFullLoad(context: Context, postId: Long, commentId: Long?, hideInputComment: Boolean = false, notificationId: Long = -1): Intent {
            val intent = Intent(context, PostDetailsActivity::class.java)
            intent.putExtra("full_loading", true)
            intent.putExtra("id", postId)
            if (commentId != null)
                intent.putExtra("comment_id", commentId)
            intent.putExtra("hide_input_comment", hideInputComment)
            // The title is left empty here, since only ids are known at this point.
            intent.putExtra("arg_title", "")
            intent.putExtra("notification_id", notificationId)
            return intent
        }
    }
}
