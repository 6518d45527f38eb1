/*
 * Declares the manga part of a Retrofit HTTP API as suspend functions. It covers paged search and
 * filtering, user statistics and lists, and per-title details, statistics and characters.
 * Form-encoded POSTs add or remove ratings, list entries and favourites. Each relative path is
 * resolved against the base URL the Retrofit instance was built with. Calls that return a model
 * type are deserialized by the configured converter, while the remove and favourite calls return
 * the raw ResponseBody unparsed. A non-2xx response makes a suspend call throw instead of
 * returning.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.AddMangaToListResponse
import com.meltavex.android.model.MangaCharactersStaffResponse
import com.meltavex.android.model.MangaDetailsResponse
import com.meltavex.android.model.MangaPagingResponse
import com.meltavex.android.model.MangaRatingResponse
import com.meltavex.android.model.MangaStatisticsResponse
import com.meltavex.android.model.MangaUserListResponse
import com.meltavex.android.model.MangaUserStatisticsResponse
import com.meltavex.android.model.container.MangaCharactersMoreResponse
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MangaEndPoint {

    /**
     * Every filter is a required String and is sent even when empty, so a blank filter reaches the
     * server as a parameter with no value, e.g. keyword=. Only custom_list_id may be left out by
     * the caller, and its empty default still sends custom_list_id= rather than dropping the
     * parameter.
     */
    @GET("anime-social/api/manga")
    suspend fun getMangaPaging(
        @Query("_page_number") _page_number: Int,
        @Query("_order_by") _order_by: String,
        @Query("keyword") keyword: String,
        @Query("list_type") list_type: String,
        @Query("manga_type") manga_type: String,
        @Query("manga_status") manga_status: String,
        @Query("manga_release_year") manga_release_year: String,
        @Query("manga_genre_ids") manga_genre_ids: String,
        @Query("manga_magazine_id") manga_magazine_id: String,
        @Query("author_id") author_id: String,
        @Query("user_id") user_id: String,
        @Query("custom_list_id") custom_list_id: String = ""
    ): MangaPagingResponse

    @GET("anime-social/api/manga/user/statistics")
    suspend fun getUserStatics(@Query("user_id") user_id: Long): MangaUserStatisticsResponse

    @GET("anime-social/api/manga/user/lists")
    suspend fun getUserMangaList(@Query("user_id") user_id: Long): MangaUserListResponse

    @GET("anime-social/api/manga/details")
    suspend fun mangaDetails(@Query("manga_id") manga_id: Long): MangaDetailsResponse

    @GET("anime-social/api/manga/statistics")
    suspend fun getMangaStatistics(@Query("manga_id") manga_id: Long): MangaStatisticsResponse

    /**
     * Uses the same path as mangaCharactersMore but sends no page number. Role defaults to all, so
     * a call with only manga_id requests every role.
     */
    @GET("anime-social/api/manga/characters")
    suspend fun getCharacterStaff(
        @Query("manga_id") manga_id: Long,
        @Query("role") role: String = "all"
    ): MangaCharactersStaffResponse

    @GET("anime-social/api/manga/characters")
    suspend fun mangaCharactersMore(
        @Query("manga_id") manga_id: Long,
        @Query("role") role: String,
        @Query("_page_number") pageNumber: Int
    ): MangaCharactersMoreResponse

    @FormUrlEncoded
    @POST("anime-social/api/manga/rating/add")
    suspend fun addMangaRating(
        @Field("manga_id") manga_id: Long,
        @Field("manga_rating") manga_rating: Int
    ): MangaRatingResponse

    @FormUrlEncoded
    @POST("anime-social/api/manga/rating/remove")
    suspend fun removeMangaRating(@Field("manga_id") manga_id: Long): ResponseBody

    /**
     * All four values are required form fields, so the chapter and volume counts are sent on every
     * add, including when they are 0.
     */
    @FormUrlEncoded
    @POST("anime-social/api/manga/list/add")
    suspend fun addToList(
        @Field("manga_id") manga_id: Long,
        @Field("list_id") list_id: Int,
        @Field("chapters") chapters: Int,
        @Field("volumes") volumes: Int,
    ): AddMangaToListResponse

    @FormUrlEncoded
    @POST("anime-social/api/manga/list/remove")
    suspend fun removeFromList(@Field("manga_id") manga_id: Long): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/manga/favorite/add")
    suspend fun addToFav(@Field("manga_id") manga_id: Long): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/manga/favorite/remove")
    suspend fun removeFromFav(@Field("manga_id") manga_id: Long): ResponseBody
}
