/*
 * Callback that hands the chosen sort label to the fragment's applyCommentsSort.
 */
package com.meltavex.android.ui.post.details

class CommentSortHandler(val fragment: PostDetailsFragment) : Function1<CharSequence, Unit> {
    override fun invoke(temp: CharSequence) {
        fragment.applyCommentsSort(temp)
    }
}
