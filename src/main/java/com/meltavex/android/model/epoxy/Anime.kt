/*
 * Serializable anime record whose optional year, rating and type fall back to defaults when
 * absent; its exact English status text drives both a translated label and the not-aired check.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.Serializable

@Serializable
data class Anime(
    val anime_id: Long,
    val anime_name: String,
    val anime_status: String,
    val anime_release_year: String? = null,
    val anime_rating: String = "--",
    val anime_cover_image_url: String,
    val anime_type: String = "",
) {
    fun get_anime_status_tran(): String {
        // Matching is exact and case-sensitive, so any other status text gets the fallback label.
        return when (anime_status) {
            "Currently Airing" -> "مستمر"
            "Not Yet Aired" -> "لم يتم بثه بعد"
            "Finished Airing" -> "مكتمل"
            else -> "غير معرف"
        }
    }

    fun isNotAiredYet(): Boolean {
        return anime_status == "Not Yet Aired"
    }
}
