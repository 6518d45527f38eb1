/*
 * Builds a ReactionPopup from the cell's config, with listeners that report reactions and popup
 * visibility changes back to the same cell.
 */
package com.meltavex.android.ui.post.feed

import android.content.Context

import com.github.pgreze.reactions.ReactionPopup

/** Initialize our reaction layout once we call it. */
internal class PostDetailsCellPopupFactory(
  private val context: Context,
  private val cell: PostDetailsCell
) : () -> ReactionPopup {

  override fun invoke(): ReactionPopup {
    // Every call makes a new popup and new listeners.
    return ReactionPopup(
      context = context,
      config = cell.config,
      onReactionListener = PostDetailsCellPopupListener(cell),
      onPopupVisibilityListener = PostDetailsCellPopupStateListener(cell)
    )
  }
}
