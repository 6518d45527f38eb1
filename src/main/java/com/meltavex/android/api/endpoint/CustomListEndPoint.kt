package com.meltavex.android.api.endpoint

import com.meltavex.android.model.CustomListResponse
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Adds titles to the user's custom lists and takes them out; anime lists live under
 * custom-lists, manga lists under manga/custom-lists, as the list pages read them.
 */
interface CustomListEndPoint {

    @FormUrlEncoded
    @POST("anime-social/api/custom-lists/items/add")
    suspend fun addAnimeToCustomList(@Field("custom_list_id") listId: Long, @Field("anime_id") animeId: Long): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/manga/custom-lists/items/add")
    suspend fun addMangaToCustomList(@Field("custom_list_id") listId: Long, @Field("manga_id") mangaId: Long): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/custom-lists/items/remove")
    suspend fun deleteAnimeFromCustomList(@Field("custom_list_id") listId: Long, @Field("anime_id") animeId: String): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/manga/custom-lists/items/remove")
    suspend fun deleteMangaFromCustomList(@Field("custom_list_id") listId: Long, @Field("manga_id") mangaId: String): ResponseBody

    /** One page of a user's anime lists, as the list pages read them. */
    @GET("anime-social/api/custom-lists")
    suspend fun getUserCustomLists(@Query("user_id") userId: Long, @Query("_page_number") page: Int): CustomListResponse
}
