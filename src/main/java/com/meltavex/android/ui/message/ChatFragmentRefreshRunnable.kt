/*
 * Redraws the whole message list by telling the fragment's adapter, if one exists, that all data
 * changed.
 */
package com.meltavex.android.ui.message

class ChatFragmentRefreshRunnable(
    private val fragment: ChatFragment
) : Runnable {
    override fun run() {
        fragment.adapter?.notifyDataSetChanged()
    }
}
