/*
 * @Parcelize writes every constructor property into the Parcel, so each nested type, including the
 * recursive related_animes list of Series, must be one Parcelize can write. The per-user fields
 * are vars so screens can change them on the same object, and SeriesFragment re-binds from it
 * afterwards. Because a data class puts every constructor property, vars included, into equals and
 * hashCode, changing a flag changes equality and hash. A Series should not be changed while it is
 * a key in a hash set or map.
 */
package com.meltavex.android.model.media

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import com.meltavex.android.annoations.ConditionType
import com.meltavex.android.model.filter.Genre
import com.meltavex.android.model.filter.Studio
import com.meltavex.android.model.news.News
import com.meltavex.android.model.recommend.AnimeRecommendation

/**
 * One anime as the details, search and list responses send it. The per-user flags hold "Yes" or
 * "No" and are the only fields changed after parsing, next to the user's ratings.
 */
@Parcelize
data class Series(
    val anime_id: Long,
    val anime_name: String,
    val anime_type: String,
    val anime_status: String,
    val anime_genres: String,
    val anime_genre_ids: String?,
    val anime_release_year: String?,
    val anime_season: String?,
    val anime_rating: String?,
    val anime_rating_user_count: String?,
    val anime_age_rating: String?,
    val anime_description: String?,
    val anime_english_title: String?,
    val anime_aired_from: String?,
    val anime_aired_to: String?,
    val anime_duration: String?,
    val anime_source: String?,
    val episodes: String?,
    val anime_trailer_video_id: String?,
    val anime_banner_image_url: String?,
    val anime_cover_image_full_url: String?,
    @ConditionType var anime_watched_by_user: String?,
    @ConditionType var anime_watching_by_user: String?,
    @ConditionType var anime_plan_to_watch_by_user: String?,
    val anime_cover_image_url: String,
    @ConditionType var anime_on_hold_by_user: String?,
    @ConditionType var anime_dropped_by_user: String?,
    var anime_rating_by_user: String?,
    val studios: List<Studio>,
    var story_rating_by_user: Int?,
    var art_rating_by_user: Int?,
    var characters_rating_by_user: Int?,
    var ost_rating_by_user: Int?,
    @ConditionType var subscribed_to_anime: String?,
    val anime_keywords: String?,
    val adaptation: MangaAdaption?,
    val allow_edit: String?,
    val just_info: String,
    val related_animes: List<Series>,
    val content_rating: List<ContentRating>?,
    var is_favorite: Boolean,
    val anime_recommendations: List<AnimeRecommendation>?,
    val related_news: List<News>?,
    val watching_services: List<WatchingService>,
    val top_contributors: List<TopContributor>?,
    val anime_mal_id: Long?,
    val anime_mal_rating: String?,
    val anime_mal_rating_user_count: String?,
    val genres: List<Genre>
) : Parcelable {
    /**
     * Exact, case-sensitive match, as in Anime.
     */
    fun isNotAiredYet(): Boolean = anime_status == "Not Yet Aired"

    // True only for the exact string "Yes"; null is impossible here since just_info is non-null.
    fun justInfo(): Boolean = just_info == "Yes"
}
