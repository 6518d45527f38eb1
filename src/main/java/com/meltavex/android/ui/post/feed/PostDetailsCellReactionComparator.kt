package com.meltavex.android.ui.post.feed

import kotlin.comparisons.compareValues

/** Order the reactions based on how many users have reacted for each. (Desc) */
class PostDetailsCellReactionComparator : Comparator<Pair<*, Int>> {

  override fun compare(o1: Pair<*, Int>, o2: Pair<*, Int>): Int {
    // The arguments are swapped for descending order, so a count of 5 sorts before 2.
    return compareValues(o2.second, o1.second)
  }
}
