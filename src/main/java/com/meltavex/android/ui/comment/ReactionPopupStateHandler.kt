/*
 * Passes the popup's shown or hidden state on to the cell's delegate. Nothing happens while the
 * delegate is null.
 */
package com.meltavex.android.ui.comment


internal class ReactionPopupStateHandler(private val cell: CommentCell) :
    Function1<Boolean, Unit> {
    override fun invoke(isShowing: Boolean) {
        cell.delegate?.onReactionPopupStateChangeListener(isShowing = isShowing)
    }
}
