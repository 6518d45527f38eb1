/*
 * The four statuses a series can have in a user's list, with ALL holding all four.
 */
package com.meltavex.android.annoations

annotation class SeriesListStatusType
{
    companion object
    {
        // PLAN_TO_WATCH stores "Planning", not a form of its own name.
        const val PLAN_TO_WATCH         = "Planning"
        const val WATCHED               = "Watched"
        const val WATCHING              = "Watching"
        const val DROPPED               = "Dropped"
        val ALL = listOf(PLAN_TO_WATCH, WATCHED,
            WATCHING, DROPPED)
    }
}
