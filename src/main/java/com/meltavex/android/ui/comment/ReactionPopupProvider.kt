/*
 * Creates a new ReactionPopup on every call, using the cell's config. Selection is handled by
 * ReactionSelectedHandler and visibility changes by ReactionPopupStateHandler, and both are bound
 * to this same cell.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import com.github.pgreze.reactions.ReactionPopup

internal class ReactionPopupProvider(private val context: Context, private val cell: CommentCell) :
    Function0<ReactionPopup> {
    override fun invoke() = ReactionPopup(
        context = context,
        config = cell.config,
        onReactionListener = ReactionSelectedHandler(cell = cell),
        onPopupVisibilityListener = ReactionPopupStateHandler(cell = cell),
    )
}
