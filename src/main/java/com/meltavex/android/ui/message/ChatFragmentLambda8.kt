/*
 * Dialog item listener with two targets. switching_field 0 deletes or replies to a chat message.
 * Any other value passes the feed item and the index to FeedFragment's option handler.
 */
package com.meltavex.android.ui.message

import android.content.DialogInterface

import androidx.fragment.app.Fragment

import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.ui.post.feed.FeedFragment

class ChatFragmentLambda8(
    @JvmField val fragment: Fragment,
    @JvmField val value: Any?,
    @JvmField val switching_field: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (switching_field) {
            0 -> {
                val chatFragment = fragment as ChatFragment
                val messageData = value as MessageData
                // 0 deletes, anything else starts a reply
                if (which == 0) {
                    chatFragment.viewModel.deleteMessage(messageData)
                } else {
                    // Any index other than 0, such as 1 or 5, starts a reply. Unlike
                    // ChatFragmentLambda7, no index copies the text.
                    chatFragment.binding.input
                        .enterReplyMode(messageData, chatFragment.viewModel.loggedUser.user_handle)
                }
            }
            else -> FeedFragment.onFeedItemOptionClick(fragment as FeedFragment, value as FeedModelItem, which)
        }
    }
}
