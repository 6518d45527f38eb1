/*
 * Declares the Retrofit calls for anime and manga recommendations: the anime calls live under
 * anime/public/recommendations and the manga calls under anime-social/api/manga. Each suspend
 * method maps its arguments to query parameters or form fields. Model return types are decoded by
 * the Retrofit instance's converter, while ResponseBody returns come back raw. The methods keep no
 * shared state and need no call order.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.container.Container
import com.meltavex.android.model.container.Data
import com.meltavex.android.model.recommend.AnimeRecommendation
import com.meltavex.android.model.recommend.PublicMangaRecommendationResponse

import okhttp3.ResponseBody

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

interface RecommendationEndpoint {
    /**
     * All filters travel as one string in the json query parameter, so the caller serializes them
     * first. The reply is decoded as a list wrapped in Data inside Container.
     */
    @GET("anime/public/recommendations/get-published-recommendations")
    suspend fun getRecommendations(
        @Query("json") json: String
    ): Container<Data<List<AnimeRecommendation>>>

    @FormUrlEncoded
    @POST("anime/public/recommendations/create-recommendation")
    suspend fun createAnimeRecommendation(
        @Field("anime_id") animeId: Long,
        @Field("recommended_anime_id") referenceId: Long,
        @Field("recommendation_comments") comment: String
    ): ResponseBody

    @FormUrlEncoded
    @HTTP(
        method = "DELETE",
        path = "anime/public/recommendations/delete-user-recommendation",
        hasBody = true
    )
    suspend fun deleteAnimeRecommendation(
        @Field("anime_recommendation_id") anime_recommendation_id: Long
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime/public/recommendations/anime-recommendation-like")
    suspend fun likeAnimeRecommendation(
        @Field("anime_recommendation_id") anime_recommendation_id: Long
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/manga/recommendation")
    suspend fun createMangaRecommendation(
        @Field("manga_id") mangaId: Long,
        @Field("recommended_manga_id") recommendedMangaId: Long,
        @Field("recommendation_text") recommendationText: String
    ): ResponseBody

    @DELETE("anime-social/api/manga/recommendation")
    suspend fun deleteMangaRecommendation(
        @Query("manga_recommendation_id") manga_recommendation_id: Long
    ): ResponseBody

    /**
     * getPublicMangaRecommendation is overloaded. This version filters by manga_id on
     * manga/recommendations, while the single-argument version pages through
     * manga/recommendations/public with no manga filter.
     */
    @GET("anime-social/api/manga/recommendations")
    suspend fun getPublicMangaRecommendation(
        @Query("manga_id") mangaId: Long,
        @Query("_page_number") pageNumber: Int
    ): PublicMangaRecommendationResponse

    @GET("anime-social/api/manga/recommendations/details")
    suspend fun getMangaRecommendationsDetails(
        @Query("manga_id") manga_id: Long,
        @Query("recommended_manga_id") recommended_manga_id: Long,
        @Query("_page_number") pageNumber: Int,
    ): PublicMangaRecommendationResponse

    @GET("anime-social/api/manga/recommendations/public")
    suspend fun getPublicMangaRecommendation(
        @Query("_page_number") pageNumber: Int
    ): PublicMangaRecommendationResponse

    /**
     * This uses the same path as getMyMangaRecommendation. The only difference is the user_id
     * query, which getMyMangaRecommendation leaves out.
     */
    @GET("anime-social/api/manga/recommendations/user")
    suspend fun getPublicUserMangaRecommendation(
        @Query("user_id") userId: Long,
        @Query("_page_number") pageNumber: Int
    ): PublicMangaRecommendationResponse

    @GET("anime-social/api/manga/recommendations/user")
    suspend fun getMyMangaRecommendation(
        @Query("_page_number") pageNumber: Int
    ): PublicMangaRecommendationResponse

    /**
     * createMangaRecommendation, deleteMangaRecommendation and this call share one path and are
     * told apart only by their HTTP method.
     */
    @GET("anime-social/api/manga/recommendation")
    suspend fun getOneMangaRecommendationDetails(
        @Query("manga_recommendation_id") manga_recommendation_id: Long
    ): PublicMangaRecommendationResponse

    @FormUrlEncoded
    @POST("anime-social/api/manga/recommendations/like")
    suspend fun likeMangaRecommendation(
        @Field("manga_recommendation_id") mangaRecommendationId: Long
    ): ResponseBody
}
