/*
 * Groups four series filter dimensions as annotation classes nested in an interface, each reached
 * as SeriesFilterType.Kind.VALUE. Each companion holds display strings and an ALL list giving
 * those options in a fixed order.
 */
package com.meltavex.android.annoations

interface SeriesFilterType
{
    annotation class Status{
        companion object {
            const val AIRING          = "Currently Airing"
            const val FINISHED        = "Finished Airing"
            const val PENDING         = "Not Yet Aired"
            /**
             * ALL keeps the three statuses in their declared order.
             */
            val ALL = listOf(AIRING, FINISHED, PENDING)
        }
    }

    annotation class Category {
        companion object {
            const val TV              = "TV"
            const val ONA             = "ONA"
            const val OVA             = "OVA"
            /**
             * Values are case-sensitive. Movie and Special are mixed case, while TV, ONA and OVA
             * are upper case.
             */
            const val MOVIE           = "Movie"
            const val SPECIAL         = "Special"
            val ALL = listOf(TV, ONA, OVA, MOVIE, SPECIAL)
        }
    }

    annotation class Season
    {
        companion object
        {
            const val FALL            = "Fall"
            const val WINTER          = "Winter"
            const val SPRING          = "Spring"
            const val SUMMER          = "Summer"
            // ALL runs Winter, Spring, Summer, Fall, which differs from the declaration order
            // above, where Fall comes first.
            val ALL = listOf(WINTER, SPRING, SUMMER, FALL)
        }
    }
    annotation class Rating {
        companion object {
            /**
             * Stored values are short labels such as "13+"; the constant names PG_13 and PG_17 are
             * not the stored text.
             */
            const val PG_13           = "13+"
            const val PG_17           = "17+"
            const val EVERYONE        = "All"
            val ALL = listOf(PG_13, PG_17, EVERYONE)
        }
    }
}
