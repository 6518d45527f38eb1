/*
 * Holds a count for each status and favorites, plus a total chapter count.
 */
package com.meltavex.android.model

data class MangaUserStatisticsResult(
    val Completed: Int,
    val Reading: Int,
    val Plan_to_Read: Int,
    val On_Hold: Int,
    val Dropped: Int,
    val Favorites: Int,
    val total_chapters: Int
) {

    /**
     * Returns a fixed Arabic label followed by total_chapters.
     */
    fun chaptersRead(): String{
        return " عدد الفصول التي تم قراءتها : $total_chapters"
    }
}
