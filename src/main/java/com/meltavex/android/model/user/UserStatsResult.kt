/*
 * Holds a user's anime list counts and builds a label for episodes watched.
 */
package com.meltavex.android.model.user

data class UserStatsResult(
    val total_animes_user_favorites: Int,
    val total_animes_user_watching: Int,
    val total_animes_user_plan_to_watch: Int,
    val total_animes_user_watched: Int,
    val total_animes_user_dropped: Int,
    val total_animes_user_on_hold: Int,
    val total_animes_user_episodes_watched: Int,
    val total_episodes: Int
){
fun episodesWatched():String{
    // Adds the two episode totals after a fixed label, so 10 and 5 give the label followed by 15.
    return " عدد الحلقات التي تم مشاهدتها : "+ (total_episodes + total_animes_user_episodes_watched).toString()
}
}
