/*
 * Forwards a chosen sort label to the fragment's applyCommentsSort, as a function object for
 * callbacks.
 */
package com.meltavex.android.ui.comment

internal class CommentSortSelection(
    @JvmField val fragment: CommentPostFragment,
) :
    Function1<CharSequence, Unit> {
    override fun invoke(p1: CharSequence) {
        fragment.applyCommentsSort(p1)
    }
}
