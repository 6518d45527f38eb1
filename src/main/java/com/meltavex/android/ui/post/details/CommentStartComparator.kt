/*
 * Orders CreatePostEntity values by start, ascending; entities with equal start compare as equal.
 */
package com.meltavex.android.ui.post.details

import com.meltavex.android.ui.post.create.CreatePostEntity

class CommentStartComparator : Comparator<CreatePostEntity> {
    override fun compare(o1: CreatePostEntity, o2: CreatePostEntity): Int {
        return compareValues(o1.start, o2.start)
    }
}
