/*
 * Singleton function that builds a new list of four nullable Boolean state flows on each call,
 * each starting at null.
 */
package com.meltavex.android.ui.post.create

import kotlinx.coroutines.flow.MutableStateFlow

object CreatePostPollChoiceEditTextFlows : () -> List<MutableStateFlow<Boolean?>> {

    override fun invoke(): List<MutableStateFlow<Boolean?>> = buildList {
        repeat(4) {
            add(MutableStateFlow(null))
        }
    }
}
