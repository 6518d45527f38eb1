package com.meltavex.android.model

import com.google.gson.annotations.SerializedName

data class MangaUserStatisticsResult(
    @SerializedName("Completed") val completed: Int,
    @SerializedName("Reading") val reading: Int,
    @SerializedName("Plan_to_Read") val plan_to_Read: Int,
    @SerializedName("On_Hold") val on_Hold: Int,
    @SerializedName("Dropped") val dropped: Int,
    @SerializedName("Favorites") val favorites: Int,
    val total_chapters: Int
) {

    /**
     * This returns an Arabic label with a leading space and the count after the colon. For
     * example, total_chapters = 12 ends in ": 12".
     */
    fun chaptersRead(): String{
        return " عدد الفصول التي تم قراءتها : $total_chapters"
    }
}
