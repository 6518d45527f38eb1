/*
 * Integer view types for a recommendation list. 0 marks undefined, 1 a header and 2 a body row,
 * and the three values must stay distinct.
 */
package com.meltavex.android.annoations

annotation class RecommendationRecyclerType
{
    companion object
    {
        // Recycler
        const val RECYCLER_UNDEFINED                            = 0
        const val RECYCLER_HEADER                               = 1
        const val RECYCLER_BODY                                 = 2
    }
}
