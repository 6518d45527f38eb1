/*
 * Dialog item listener with two targets. For switching_field 0 it acts on a chat message according
 * to the chosen index. For any other value it forwards the feed item to FeedFragment's dialog
 * handler without the index.
 */
package com.meltavex.android.ui.message

import android.content.DialogInterface

import androidx.fragment.app.Fragment

import com.meltavex.android.R
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.ui.post.feed.FeedFragment
import com.meltavex.android.util.AndroidUtilities

class ChatFragmentLambda7(
    @JvmField val fragment: Fragment,
    @JvmField val value: Any?,
    @JvmField val switching_field: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // The cast of fragment and value must match the branch taken, or a ClassCastException is
        // thrown.
        when (switching_field) {
            0 -> {
                val chatFragment = fragment as ChatFragment
                val messageData = value as MessageData
                // 0 deletes, 1 copies the text, anything else starts a reply
                if (which != 0) {
                    if (which != 1) {
                        // For example, which = 2, any higher index or a negative one all land
                        // here. Reply mode also receives the logged-in user's handle.
                        chatFragment.binding.input
                            .enterReplyMode(messageData, chatFragment.viewModel.loggedUser.user_handle)
                    } else {
                        // Copies the message text and passes text_copied as the confirmation
                        // string resource.
                        AndroidUtilities.addToClipboard(messageData.message_text, R.string.text_copied)
                    }
                } else {
                    chatFragment.viewModel.deleteMessage(messageData)
                }
            }
            else -> FeedFragment.onFeedItemDialogClick(fragment as FeedFragment, value as FeedModelItem)
        }
    }
}
