/*
 * One click listener shared by two unrelated handlers. Each handler gets owner and value cast to
 * the types it expects.
 */
package com.meltavex.android.ui.message

import android.view.View

import com.meltavex.android.model.post.PollChoiceData
import com.meltavex.android.ui.post.feed.ConsumerPollCard

class ChatFragmentLambda0(
    @JvmField val switching_field: Int,
    @JvmField val owner: Any?,
    @JvmField val value: Any?
) : View.OnClickListener {

    // switching_field picks which captured click handler runs
    override fun onClick(view: View) {
        when (switching_field) {
            // If owner and value were not built for this branch, the casts throw
            // ClassCastException. Any nonzero switching_field, such as 1 or 7, takes the poll
            // choice branch.
            0 -> ChatFragment.onActivityClick(owner as ChatFragment, value as ChatActivity)
            else -> ConsumerPollCard.onPollChoiceClick(owner as ConsumerPollCard, value as PollChoiceData)
        }
    }
}
