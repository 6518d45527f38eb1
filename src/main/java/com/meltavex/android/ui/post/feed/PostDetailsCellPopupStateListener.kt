/*
 * Passes popup show and hide changes on to the cell's delegate, or does nothing without one.
 */
package com.meltavex.android.ui.post.feed

internal class PostDetailsCellPopupStateListener(
  private val cell: PostDetailsCell
) : (Boolean) -> Unit {
  override fun invoke(isShow: Boolean) {
    cell.delegate?.onReactionPopupStateChangeListener(cell, isShow)
  }
}
