package com.meltavex.android.model

import com.google.gson.annotations.SerializedName

/**
 * One count per list status plus Favorites, each a non-nullable Int.
 */
data class MangaStatisticsResult(
    @SerializedName("Completed") val completed: Int,
    @SerializedName("Reading") val reading: Int,
    @SerializedName("Plan_to_Read") val plan_to_Read: Int,
    @SerializedName("On_Hold") val on_Hold: Int,
    @SerializedName("Dropped") val dropped: Int,
    @SerializedName("Favorites") val favorites: Int,
)
