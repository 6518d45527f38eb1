package com.meltavex.android.api.endpoint

import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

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
}
