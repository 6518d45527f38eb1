package com.meltavex.android.annoations

/**
 * Marks a String that holds one of the server's "_order_by" values. Each list lines up index by
 * index with the labels of the string array its screen shows.
 */
annotation class OrderType
{
    companion object
    {
        // R.array.user_sort
        @JvmField val USER_LIST = arrayOf("latest_first", "earliest_first", "anime_rating_desc")

        // R.array.manga_sort
        @JvmField val mangaAll = arrayOf("manga_id_asc", "manga_id_desc", "manga_rating_desc")

        // R.array.post_sort_comment
        @JvmField val ALL_POST_COMMENT = arrayOf("latest_first", "earliest_first")
    }
}
