/*
 * Writes the display text for one poll length, formatted by the activity's pollText, into the poll
 * card's duration label.
 */
package com.meltavex.android.ui.post.create

internal class PollDurationTextUpdater(
  private val activity: CreatePostActivity,
  private val pollLength: PollLength
) : () -> Unit {

  override fun invoke() {
    activity.binding.pollComposeCard.pollCardDurationText.text = activity.pollText(pollLength)
  }
}
