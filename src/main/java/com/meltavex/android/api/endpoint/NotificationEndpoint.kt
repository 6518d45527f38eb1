/*
 * Declares the notification part of the Retrofit API: paged listing filtered by n_type, reading
 * settings and subscriptions, and form POSTs that change read status, subscribe, update settings
 * and delete. Two pairs share a path and differ only in their fields. markAllAsRead and
 * updateReadStatus both post to the read-status path, and removeNotification and
 * removeAllNotification both post to the delete path.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.NotificationResponse
import com.meltavex.android.model.NotificationSettingsResponse
import com.meltavex.android.model.SubscriptionsResponse
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NotificationEndpoint {

    @GET("anime-social/api/notifications")
    suspend fun getNotification(
        @Query("_page_number") _page_number: Int,
        @Query("n_type") n_type: String
    ): NotificationResponse

    @GET("anime-social/api/notifications/settings")
    suspend fun getNotificationSettings(): NotificationSettingsResponse

    @GET("anime-social/api/notifications/subscriptions")
    suspend fun getSubscriptionsList(): SubscriptionsResponse

    /**
     * With its defaults this sends notification_read_status=read and update_type=all, and no
     * notification id.
     */
    @FormUrlEncoded
    @POST("anime-social/api/notifications/update-read-status")
    suspend fun markAllAsRead(
        @Field("notification_read_status") notification_read_status: String = "read",
        @Field("update_type") update_type: String = "all"
    ): ResponseBody

    /**
     * The Kotlin parameter is named notification_id but goes out as the form field
     * notification_text_id. The same holds in removeNotification.
     */
    @FormUrlEncoded
    @POST("anime-social/api/notifications/update-read-status")
    suspend fun updateReadStatus(
        @Field("notification_text_id") notification_id: Long,
        @Field("notification_read_status") notification_read_status: String,
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/notifications/anime/subscribe")
    suspend fun subscribeToAnime(
        @Field("anime_id") anime_id: Long,
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/notifications/post/subscribe")
    suspend fun subscribeToPost(
        @Field("user_id") user_id: Long,
    ): ResponseBody

    /**
     * The push and email choices are String fields, so the caller passes their text form rather
     * than a Boolean.
     */
    @FormUrlEncoded
    @POST("anime-social/api/notifications/settings")
    suspend fun updateNotificationSettings(
        @Field("notification_action_id") notification_action_id: Long,
        @Field("receive_notification_in_push") receive_notification_in_push: String,
        @Field("receive_notification_in_email") receive_notification_in_email: String,
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/notifications/delete")
    suspend fun removeNotification(
        @Field("notification_text_id") notification_id: Long,
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/notifications/delete")
    suspend fun removeAllNotification(
        @Field("range") range: String = "all",
    ): ResponseBody

}
