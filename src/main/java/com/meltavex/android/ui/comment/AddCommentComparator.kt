/*
 * Orders CreatePostEntity values by their start, smallest first, wherever a Comparator is
 * expected.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.ui.post.create.CreatePostEntity

class AddCommentComparator<T> : Comparator<CreatePostEntity> {

    override fun compare(o1: CreatePostEntity, o2: CreatePostEntity): Int =
        compareValues(o1.start, o2.start)
}
