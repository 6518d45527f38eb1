/*
 * Orders CreatePostEntity values by ascending start, so sorting puts earlier-starting entities
 * first.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.ui.post.create.CreatePostEntity

class ReplyPostFragmentAddCommentComparator<T> : Comparator<CreatePostEntity> {
  override fun compare(a: CreatePostEntity, b: CreatePostEntity): Int = compareValues(a.start, b.start)
}
