/*
 * Holds one anime record, mostly as strings, plus five user-status fields marked with
 * @ConditionType; isNotAiredYet derives a flag from the status text.
 */
package com.meltavex.android.model

import com.meltavex.android.annoations.ConditionType

data class RandomAnime(
    val anime_age_rating: String?,
    val anime_banner_image_url: String,
    val anime_cover_image_full_url: String,
    val anime_cover_image_url: String,
    val anime_description: String?,
    val anime_genre_ids: String,
    val anime_genres: String,
    val anime_id: Long,
    val anime_name: String,
    val anime_rating: String?,
    val anime_rating_user_count: String?,
    val anime_release_year: String?,
    val anime_status: String,
    val anime_type: String,
    val episodes: String,
    @ConditionType var anime_plan_to_watch_by_user: String?,
    @ConditionType var anime_watched_by_user: String?,
    @ConditionType var anime_watching_by_user: String?,
    @ConditionType var anime_dropped_by_user: String?,
    @ConditionType var anime_on_hold_by_user: String?
) {
    fun isNotAiredYet(): Boolean {
        // The comparison is exact and case-sensitive, so "not yet aired" returns false.
        return anime_status == "Not Yet Aired"
    }
}
