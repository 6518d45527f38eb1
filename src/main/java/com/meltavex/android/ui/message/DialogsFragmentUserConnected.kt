/*
 * Marks a user online when a connection event arrives and rebinds that user's visible row, so the
 * change shows at once.
 */
package com.meltavex.android.ui.message

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import logcat.LogPriority
import logcat.logcat

internal suspend fun DialogsFragment.userConnected(
    launchScope: CoroutineScope,
    user_id: Long
) {
    // indexOfFirst gives -1 when the user is not in the current search results, and then nothing
    // changes.
    val index: Int = viewModel.searchResult.indexOfFirst { it.user_id == user_id }
    if (index > -1) {
        launchScope.logcat(LogPriority.DEBUG) {
            "userConnectedFlow: $user_id"
        }
        viewModel.searchResult[index].userOnline = true
        // Adapter positions are offset by conversationsStartRow: with a start row of 2, the result
        // at index 3 sits at position 5. A null holder means that row has no visible view, so
        // nothing is rebound.
        val holder: RecyclerView.ViewHolder? = binding.recycler.findViewHolderForAdapterPosition(
            listAdapter!!.conversationsStartRow + index
        )
        holder?.let { activeHolder ->
            listAdapter?.onBindViewHolder(
                activeHolder, listAdapter!!.conversationsStartRow + index
            )
        }
    }
}
