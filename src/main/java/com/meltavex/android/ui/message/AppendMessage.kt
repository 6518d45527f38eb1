/*
 * Holds a chat list update: a list of sections plus added and old counts.
 */
package com.meltavex.android.ui.message

data class AppendMessage(
    val addedCount: Int,
    val oldCount: Int,
    val data: List<MessageUiSection>,
)
