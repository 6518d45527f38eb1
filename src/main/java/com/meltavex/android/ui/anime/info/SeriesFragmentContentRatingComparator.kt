/*
 * Sorts content ratings by content_type in descending order, because the arguments are swapped.
 * compareValues ranks null lowest, so null values come last.
 */
package com.meltavex.android.ui.anime.info

import com.meltavex.android.model.media.ContentRating
import kotlin.comparisons.compareValues

internal class SeriesFragmentContentRatingComparator : Comparator<ContentRating> {
    override fun compare(o1: ContentRating, o2: ContentRating): Int {
        return compareValues(o2.content_type, o1.content_type)
    }
}
