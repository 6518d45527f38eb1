/*
 * Comparator that orders entities by their start value using compareValues, so sorting with it
 * puts earlier starts first.
 */
package com.meltavex.android.ui.post.create

import kotlin.comparisons.compareValues

class CreatePostStartComparator : Comparator<CreatePostEntity> {

    override fun compare(o1: CreatePostEntity, o2: CreatePostEntity) = compareValues(o1.start, o2.start)
}
