/*
 * Holds one manga's details, related lists and the current user's watch list entry, rating and
 * favorite flag, and turns a few raw fields into display text. Status and type map to Arabic
 * labels and fall back to a default label, while the three var fields can be changed in place
 * after loading.
 */
package com.meltavex.android.model

import com.meltavex.android.model.recommend.MangaRecommendation

data class MangaDetailsResult(
    val manga_id: Long,
    val manga_mal_id: Long,
    val manga_name: String,
    val manga_type: String,
    val manga_status: String,
    val manga_release_year: String?,
    val volumes: String?,
    val chapters: String?,
    val published_from: String?,
    val published_to: String?,
    val manga_age_rating: String?,
    val manga_rating: String?,
    val manga_rating_user_count: Int?,
    val manga_description: String,
    val manga_cover_image_full: String?,
    val manga_keywords: String?,
    val manga_english_title: String?,
    val anime_adaptations: List<MangaAnimeAdaptation>?,
    val manga_relations: List<RelatedManga>?,
    val manga_recommendations: List<MangaRecommendation>?,
    val genres: List<MangaGenre>,
    val magazine_id: Long?,
    val magazine_name: String?,
    val manga_cover_url: String,
    val authors: List<MangaAuthor>,
    var watch_list: MangaWatchList?,
    var user_rating: MangaUserRating?,
    var is_favorite: Boolean,
    val allow_edit: String?
) {
    /**
     * Matches the exact English status text, case-sensitive, so a value such as "publishing" gets
     * the default label.
     */
    fun get_manga_status_tran(): String {
        return when (manga_status) {
            "Not yet published" -> "لم يتم نشره بعد"
            "Publishing" -> "مستمر"
            "Finished" -> "مكتمل"
            "Discontinued" -> "ملغي"
            "On Hiatus" -> "متوقف"
            else -> "غير معرف"
        }
    }

    /**
     * Uses the same exact-match lookup as the status method; "Manhwa" and "Manhua" get separate
     * labels.
     */
    fun get_manga_type_tran(): String {
        return when (manga_type) {
            "Manga" -> "مانجا"
            "Manhwa" -> "مانهوا (كوري)"
            "Manhua" -> "مانهوا (صيني)"
            "Novel" -> "رواية"
            "Light Novel" -> "رواية خفيفة"
            "One-shot" -> "ون شوت"
            else -> "غير معرف"
        }
    }

    fun get_manga_age_rating(): String? {
        // Only "All" is translated; any other rating, and null, is returned unchanged.
        return if (manga_age_rating == "All") {
            "للجميع"
        } else {
            manga_age_rating
        }
    }

    fun isNotYetPublished(): Boolean {
        // Uses the same literal as the first status case.
        return manga_status == "Not yet published"
    }

    fun mangaRating(): String? {
        // Both null and "" become "--", so the result is never null even though the type allows
        // it.
        return if (manga_rating.isNullOrEmpty()) {
            "--"
        } else {
            manga_rating
        }
    }
}
