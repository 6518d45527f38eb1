/*
 * Declares the app's HTTP calls for the signed-in user's account, profile, rewards, coins, premium
 * subscription, avatar frames and blocking, as a Retrofit interface that Retrofit turns into a
 * working client. Each method is a suspend function, so it must be called from a coroutine, and it
 * returns once the response arrives. Typed results are converted from the body by the configured
 * converter, while ResponseBody results return the raw body for the caller to read and close. Many
 * settings methods post to the same user update path, each sending only its own fields.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.DailyRewardChallengeResponse
import com.meltavex.android.model.RewardResponse
import com.meltavex.android.model.container.Container
import com.meltavex.android.model.media.Contributor
import com.meltavex.android.model.media.TopContributorResponse
import com.meltavex.android.model.user.AvatarFramesResponse
import com.meltavex.android.model.user.CancelPremiumSubscriptionResponse
import com.meltavex.android.model.user.ConvertPointsResponse
import com.meltavex.android.model.user.ModeratorResponse
import com.meltavex.android.model.user.PeopleList
import com.meltavex.android.model.user.PointsAndCoinsResponse
import com.meltavex.android.model.user.PremiumSubscriptionResponse
import com.meltavex.android.model.user.ProfileResponse
import com.meltavex.android.model.user.ProfileUserResponse
import com.meltavex.android.model.user.SubscribePremiumResponse
import com.meltavex.android.model.user.UserBadgeResponse
import com.meltavex.android.model.user.UserProfileByUsernameResponse
import com.meltavex.android.model.user.UserSocialStatsResponse
import com.meltavex.android.model.user.UserStatsResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Paths are relative, so they resolve against the base URL of the Retrofit instance that creates
 * this interface; the "anime/public" and "anime-social/api" prefixes share that base.
 */
interface UserEndpoint {
    @FormUrlEncoded
    @POST("anime-social/api/apple/link")
    suspend fun linkAppleAccount(@Field("identity_token") identityToken: String): ProfileResponse

    @POST("anime-social/api/premium/cancel")
    suspend fun cancelPremium(): CancelPremiumSubscriptionResponse

    @GET("anime-social/api/rewards/list")
    suspend fun checkRewardList(): RewardResponse

    /**
     * Claims a daily challenge reward by its id, on a different path from claimReward below; the
     * raw body is left for the caller to interpret.
     */
    @FormUrlEncoded
    @POST("anime-social/api/rewards/daily/acclaim")
    suspend fun claimChallengeReward(@Field("reward_id") rewardId: Long): ResponseBody

    /**
     * A null hashStr leaves the token field out of the form body, so the request then carries only
     * the id.
     */
    @FormUrlEncoded
    @POST("anime-social/api/rewards/acclaim")
    suspend fun claimReward(@Field("id") animeId: Long, @Field("token") hashStr: String?): ResponseBody

    /**
     * The server works out the coin amount; this call only sends the points to spend.
     */
    @FormUrlEncoded
    @POST("anime-social/api/coins/convert")
    suspend fun convertPointsToCoins(@Field("points") points: Int): ConvertPointsResponse

    @GET("anime-social/api/rewards/daily")
    suspend fun dailyRewardsChallenge(): DailyRewardChallengeResponse

    @POST("anime-social/api/account/delete")
    suspend fun deleteOwnerAccount(): ResponseBody

    /**
     * The parameter is sent under the query name "json", not under its Kotlin name.
     */
    @GET("anime/public/users/get-blocked-users")
    suspend fun getBlockedUsers(@Query("json") absolute_url: String): ResponseBody

    @GET("anime/public/user/get-top-contributors")
    suspend fun getContributors(): Container<List<Contributor>>

    @GET("anime-social/api/user/moderators")
    suspend fun getModerators(): ModeratorResponse

    @GET("anime-social/api/coins")
    suspend fun getPointsAndCoins(): PointsAndCoinsResponse

    @GET("anime-social/api/premium/subscriptions")
    suspend fun getPremiumSubscription(): PremiumSubscriptionResponse

    /**
     * Shares its path with getUserProfile; leaving out user_id is the only difference between the
     * two requests.
     */
    @GET("anime-social/api/profile")
    suspend fun getProfile(): ProfileResponse

    @GET("anime/public/user/get-user-status-by-username")
    suspend fun getUserIdByUsername(@Query("username") name: String?): UserProfileByUsernameResponse

    @GET("anime/public/animes/get-users-lists")
    suspend fun getUserList(@Query("user_id") userId: Long): PeopleList

    @GET("anime-social/api/profile")
    suspend fun getUserProfile(@Query("user_id") userId: Long): ProfileUserResponse

    @GET("anime-social/api/user/extra/stats")
    suspend fun getUserSocialStats(): UserSocialStatsResponse

    /**
     * A null userId drops the user_id query parameter, while getUserProfile and getUserList
     * require a Long.
     */
    @GET("anime-social/api/user-stats")
    suspend fun getUserStats(@Query("user_id") userId: String?): UserStatsResponse

    @FormUrlEncoded
    @POST("anime-social/api/huawei/link")
    suspend fun linkHuaweiAccount(@Field("huawei_id_token") huaweiIdToken: String?): ProfileResponse

    /**
     * This and the following single-field update methods post one form field each to the shared
     * update path, so each call changes only the setting it names.
     */
    @FormUrlEncoded
    @POST("anime-social/api/user/update")
    suspend fun updateActiveStatus(@Field("active_status") activeStatus: Int): ProfileResponse

    @FormUrlEncoded
    @POST("anime-social/api/user/update")
    suspend fun changePassword(@Field("password") currentPassword: String?, @Field("new_password") newPass: String?): ProfileResponse

    @FormUrlEncoded
    @POST("anime-social/api/user/update")
    suspend fun updateActivityLog(@Field("enable_activity_log") enableLog: Int): ProfileResponse

    @FormUrlEncoded
    @POST("anime-social/api/user/update")
    suspend fun updateNewsNotification(@Field("user_news_notification") newsNotification: String?): ProfileResponse

    @FormUrlEncoded
    @POST("anime-social/api/user/update")
    suspend fun updateShowMyList(@Field("show_mylist_details") showMyList: String?): ProfileResponse

    @FormUrlEncoded
    @POST("anime-social/api/user/update")
    suspend fun updateUserHandle(@Field("user_handle") newHandle: String?): ProfileResponse

    /**
     * Every part defaults to null, and Retrofit skips null parts, so callers pass only what
     * changed; for example, passing just location sends a single part. The named parts take their
     * name from the annotation, while avatar and cover are MultipartBody.Part values that carry
     * their own form name and file name.
     */
    @Multipart
    @POST("anime-social/api/user/update")
    suspend fun updateProfile(
        @Part("user_full_name") completeName: RequestBody? = null,
        @Part("user_handle") userHandle: RequestBody? = null,
        @Part("bio") outOfTheBox: RequestBody? = null,
        @Part("location") location: RequestBody? = null,
        @Part("birthdate") birthdate: RequestBody? = null,
        @Part avatar: MultipartBody.Part? = null,
        @Part cover: MultipartBody.Part? = null,
        @Part("receive_messages") receiveMessage: RequestBody? = null,
        @Part("show_mylist_details") showMyList: RequestBody? = null,
        @Part("user_favorite_notification") userFavorite: RequestBody? = null,
        @Part("user_news_notification") newsNotification: RequestBody? = null,
        @Part("sensitive_image") sensitiveImage: RequestBody? = null,
        @Part("frame_id") selectedAvatarFrame: RequestBody? = null,
    ): ProfileResponse

    /**
     * Sends the whole settings object as one serialized string in a single form field, so the
     * caller must serialize it before calling.
     */
    @FormUrlEncoded
    @POST("anime-social/api/user/update")
    suspend fun updateUserSettings(@Field("user_settings") userSettingsGson: String): ProfileResponse

    /**
     * Returns the raw body, so the caller decides how to read whether the handle is free.
     */
    @GET("anime/public/user/check-username")
    suspend fun checkUsername(@Query("user_handle") newHandle: String?): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/user/update")
    suspend fun updateReceiveMessage(@Field("receive_messages") receiveMessage: Int): ProfileResponse

    @FormUrlEncoded
    @POST("anime/public/users/profile-image-flag")
    suspend fun reportUserImage(@Field("user_id") userId: Long): ResponseBody

    /**
     * Pages are requested by number through the _page_number query, as getTopContributors also
     * does.
     */
    @GET("anime-social/api/shop/frames")
    suspend fun getAvatarFrames(@Query("_page_number") page: Int): AvatarFramesResponse

    @FormUrlEncoded
    @POST("anime-social/api/shop/frames/unlock")
    suspend fun unlockFrame(@Field("frame_id") frameId: Long): ResponseBody

    /**
     * Reuses the coin conversion response type for the result of spending coins on a feature.
     */
    @FormUrlEncoded
    @POST("anime-social/api/coins/feature/unlock")
    suspend fun unlockFeature(@Field("feature_id") featureId: Int): ConvertPointsResponse

    @FormUrlEncoded
    @POST("anime-social/api/google/link")
    suspend fun linkGoogleAccount(@Field("google_access_token") idToken: String?): ProfileResponse

    /**
     * Calling this with no argument sends subscription_id=1.
     */
    @FormUrlEncoded
    @POST("anime-social/api/premium/subscribe")
    suspend fun subscribeToPremium(@Field("subscription_id") subscriptionId: Int = 1): SubscribePremiumResponse

    /**
     * Passing null for orderBy or scope leaves that query parameter out, while the default sends
     * _order_by with an empty value.
     */
    @GET("anime-social/api/user/top-contributors")
    suspend fun getTopContributors(@Query("scope") scope: String?, @Query("_page_number") pageNumber: Int, @Query("_order_by") orderBy: String? = ""): TopContributorResponse

    /**
     * blockUser and unblockUser send the same field name and differ only in path.
     */
    @FormUrlEncoded
    @POST("anime-social/api/block-user")
    suspend fun blockUser(@Field("blocked_user_id") userId: Long): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/unblock-user")
    suspend fun unblockUser(@Field("blocked_user_id") userId: Long): ResponseBody

    @GET("anime-social/api/user/badge/list")
    suspend fun getUserBadges(@Query("user_id") userId: Long): UserBadgeResponse
}
