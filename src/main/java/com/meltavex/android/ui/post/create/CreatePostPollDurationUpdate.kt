/*
 * Callback that puts the text the activity formats for the given poll length into the poll card's
 * duration label.
 */
package com.meltavex.android.ui.post.create

class CreatePostPollDurationUpdate(private val activity: CreatePostActivity, private val pollLength: PollLength) : () -> Unit {

    override fun invoke() {
        activity.binding.pollComposeCard.pollCardDurationText.text = activity.pollText(pollLength)
    }
}
