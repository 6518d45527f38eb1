/*
 * Hands the captured link string to ChatFragment's link handler when the view is clicked.
 */
package com.meltavex.android.ui.message

import android.view.View

class ChatFragmentLambda3(
    @JvmField val fragment: ChatFragment,
    @JvmField val link: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        ChatFragment.onLinkClick(fragment, link)
    }
}
