/*
 * Channel cell delegate that opens the user profile when an avatar is pressed, and ignores presses
 * that carry no conversation data.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.model.ConversationData

class DialogsFragmentChannelCellDelegate(
    private val fragment: DialogsFragment,
) : DialogCell.ChannelCellDelegate {

    override fun didPressUserAvatar(message: ConversationData?) {
        message?.let { fragment.openUserProfile(it) }
    }
}
