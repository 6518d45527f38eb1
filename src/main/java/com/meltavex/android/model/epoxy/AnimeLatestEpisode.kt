/*
 * Serializable anime record with its latest episode, plus helpers that read its English status and
 * its yes/no text flag.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.Serializable

@Serializable
data class AnimeLatestEpisode(
    val anime_id: Long,
    val anime_name: String,
    val anime_status:String,
    val anime_rating:String = "--",
    val latest_episode_name: String,
    val latest_episode_id: String,
    val anime_cover_image_url: String,
    val just_info: String = "No"
){
    // Arabic label for the airing status
    fun get_anime_status_tran():String{
        // Matching is exact, so any other spelling or case falls to the last label.
        return when(anime_status){
            "Currently Airing" -> "مستمر"
            "Finished Airing" -> "مكتمل"
            "Not Yet Aired" -> "لم يتم بثه بعد"
            else -> "غير معرف"
        }
    }
    fun isNotAiredYet():Boolean{
        return anime_status == "Not Yet Aired"
    }
    fun justInfo():Boolean{
        // Only the exact string "Yes" is true, so the default "No" gives false.
        return just_info == "Yes"
    }
}
