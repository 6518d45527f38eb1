/*
 * Declares user search, follower and following lists, and follow and unfollow actions. The lists
 * are paged by _page_number, with the page size chosen by the caller through _records_per_page.
 * Follow and unfollow send a form-encoded following_id and return the raw body.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.follow.FollowList
import com.meltavex.android.model.follow.SearchUserResponse

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FollowEndPoint {

   @GET("anime-social/api/search-users")
   suspend fun getUsers(
       @Query("keyword") keyword:String,
       @Query("_page_number") pageNumber : Int,
       @Query("_records_per_page") _records_per_page:Int
   ):SearchUserResponse


    /**
     * The followers of userId are fetched by sending it as following_id, while getFollowing sends
     * it as follower_id. The two calls therefore read the same relation from opposite ends.
     */
    @GET("anime-social/api/followers")
    suspend fun getFollowers(
        @Query("_page_number") pageNumber : Int,
        @Query("following_id") userId:Long,
        @Query("_records_per_page")  _records_per_page:Int
    ):FollowList

    @GET("anime-social/api/followings")
    suspend fun getFollowing(
        @Query("_page_number") pageNumber : Int,
        @Query("follower_id") userId:Long,
        @Query("_records_per_page")  _records_per_page:Int
    ):FollowList

    @FormUrlEncoded
    @POST("anime-social/api/follow")
    suspend fun follow(
        @Field("following_id") userId: Long
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/unfollow")
    suspend fun unFollow(
        @Field("following_id") userId: Long
    ): ResponseBody


}
