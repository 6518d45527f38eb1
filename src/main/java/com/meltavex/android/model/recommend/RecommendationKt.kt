/*
 * Maps anime and manga recommendation records onto the shared Recommendation model so later code
 * can handle both alike. Each mapper copies fields one to one, turns the status text into the
 * approved flag and sets isForAnime to mark the source. The JvmName annotation fixes the name of
 * the Java class that holds these functions.
 */
@file:JvmName("RecommendationKt")

package com.meltavex.android.model.recommend

fun AnimeRecommendation.toRecommendation(): Recommendation {
    // approved is true only when the status equals exactly "Approved"; any other text, including
    // different casing, gives false.
    return Recommendation(
        id = this.anime_recommendation_id,
        seriesId = this.anime_id,
        seriesName = this.anime_name,
        seriesCoverUrl = this.anime_cover_image_url,
        recommendedSeriesId = this.recommended_anime_id,
        recommendedSeriesName = this.recommended_anime_name,
        recommendedSeriesCoverUrl = this.recommended_anime_cover_image_url,
        comments = this.recommendation_comments,
        likesCount = this.likes_count,
        approved = this.recommendation_status == "Approved",
        idSumCount = this.idssum,
        userId = this.user_id,
        userFullName = this.user_full_name,
        userImageUrl = this.user_image_url,
        userHasLiked = this.user_has_liked,
        createdAt = this.recommendation_created_at,
        isForAnime = true
    )
}

fun MangaRecommendation.toRecommendation(): Recommendation {
    // Same mapping as the anime version, except idSumCount comes from idsum_count, createdAt comes
    // from created_at, and isForAnime is false.
    return Recommendation(
        id = this.manga_recommendation_id,
        seriesId = this.manga_id,
        seriesName = this.manga_name,
        seriesCoverUrl = this.manga_cover_image_url,
        recommendedSeriesId = this.recommended_manga_id,
        recommendedSeriesName = this.recommended_manga_name,
        recommendedSeriesCoverUrl = this.recommended_manga_cover_image_url,
        comments = this.recommendation_comments,
        likesCount = this.likes_count,
        approved = this.recommendation_status == "Approved",
        idSumCount = this.idsum_count,
        userId = this.user_id,
        userFullName = this.user_full_name,
        userImageUrl = this.user_image_url,
        userHasLiked = this.user_has_liked,
        createdAt = this.created_at,
        isForAnime = false
    )
}
