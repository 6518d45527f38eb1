/*
 * Sorts pairs by their Int second value in descending order, so the largest counts come first.
 */
package com.meltavex.android.ui.comment

import java.util.Comparator

class ReactionSummaryComparator<T> : Comparator<Pair<T, Int>> {
    override fun compare(o: Pair<T, Int>, o1: Pair<T, Int>) = o1.second.compareTo(o.second)
}
