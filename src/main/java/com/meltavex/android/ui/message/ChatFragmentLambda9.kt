/*
 * Dialog listener that passes the chosen index, the captured message and the fragment to
 * ChatFragment's message action handler.
 */
package com.meltavex.android.ui.message

import android.content.DialogInterface

import com.meltavex.android.model.user.MessageData

class ChatFragmentLambda9(
    @JvmField val message: MessageData,
    @JvmField val fragment: ChatFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        ChatFragment.onMessageActionClick(which, message, fragment)
    }
}
