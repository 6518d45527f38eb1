/*
 * Mirrors app-wide user connect and disconnect events into the dialogs list of the given fragment,
 * with one collector per stream started by invoke.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

internal class ConnectionStatusObserver(
    private val fragment: DialogsFragment
) {
    operator fun invoke(scope: CoroutineScope) {
        // catch logs errors from upstream, onEach included, and ends only this stream's
        // collection.
        scope.launch {
            // this is the launch coroutine's scope; the onEach lambda has no receiver.
            App.userConnectedFlow
                .onEach { userId ->
                    fragment.userConnected(this, userId)
                }.catch { error ->
                    logcat(LogPriority.ERROR) { error.asLog() }
                }.collect()
        }
        scope.launch {
            App.userDisconnectedFlow
                .onEach { userId ->
                    val indexOfConversation = fragment.viewModel.searchResult.indexOfFirst {
                        it.user_id == userId
                    }
                    if (indexOfConversation > -1) {
                        logcat(LogPriority.DEBUG) { "userDisconnectedFlow: $userId" }
                        fragment.viewModel.searchResult[indexOfConversation].userOnline = false
                        // Rows are offset by conversationsStartRow: start row 2 and index 3 give
                        // position 5; an off-screen row has no holder, so only the model flag
                        // changes.
                        val viewHolder = fragment.binding.recycler.findViewHolderForAdapterPosition(
                            fragment.listAdapter!!.conversationsStartRow + indexOfConversation
                        )
                        viewHolder?.apply {
                            fragment.listAdapter?.onBindViewHolder(
                                viewHolder,
                                fragment.listAdapter!!.conversationsStartRow + indexOfConversation
                            )
                        }
                    }
                }.catch { error ->
                    logcat(LogPriority.ERROR) { error.asLog() }
                }.collect()
        }
    }
}
