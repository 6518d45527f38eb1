/*
 * Declares the chat part of the Retrofit API: paged conversation and message listing, creating and
 * deleting conversations, deleting and reporting messages, and four ways to post a message. The
 * text, image, sticker and GIF senders all post to the same create path and differ only in which
 * fields they send. The image variant uses a multipart body instead of a form. Retrofit drops a
 * quote_message_id left null from the request rather than sending it empty, so a message without a
 * quote carries no such field.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.ConversationResponse
import com.meltavex.android.model.CreateConversationResponse
import com.meltavex.android.model.post.S3AuthResponse
import com.meltavex.android.model.user.MessagesResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface MessageEndPoint {

    @GET("anime-social/api/chat/conversation")
    suspend fun getConversations(@Query("_page_number") _page_number: Int): ConversationResponse

    @GET("anime-social/api/chat/messages")
    suspend fun getMessages(
        @Query("_conversation_id") conversation_id: Long,
        @Query("_page_number") _page_number: Int
    ): MessagesResponse

    /**
     * Takes no parameters. createImageMessage below sends no image bytes, only image_path and the
     * dimensions as text parts.
     */
    @GET("anime-social/api/image/pre-signed")
    suspend fun getAuthImageUpload(): S3AuthResponse

    @FormUrlEncoded
    @POST("anime-social/api/chat/conversation/create")
    suspend fun createConversation(
        @Field("user_id_second") user_id_second: Long
    ): CreateConversationResponse

    @FormUrlEncoded
    @POST("anime-social/api/chat/messages/create")
    suspend fun createMessage(
        @Field("conversation_id") conversation_id: Long,
        @Field("recipient_id") recipient_id: Long,
        @Field("message_text") message_tex: String,
        @Field("quote_message_id") quote_message_id: Long? = null
    ): ResponseBody

    /**
     * Every part must be a RequestBody built by the caller, including the numeric ids and the
     * image width and height.
     */
    @Multipart
    @POST("anime-social/api/chat/messages/create")
    suspend fun createImageMessage(
        @Part("conversation_id") conversation_id: RequestBody,
        @Part("recipient_id") recipient_id: RequestBody,
        @Part("image_width") image_width: RequestBody,
        @Part("image_height") image_height: RequestBody,
        @Part("image_path") image_path: RequestBody,
        @Part("quote_message_id") quote_message_id: RequestBody? = null
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/chat/messages/create")
    suspend fun createStickerMessage(
        @Field("conversation_id") conversation_id: Long,
        @Field("recipient_id") recipient_id: Long,
        @Field("sticker_id") sticker_id: Long,
        @Field("quote_message_id") quote_message_id: Long? = null
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/chat/messages/create")
    suspend fun createGifMessage(
        @Field("conversation_id") conversation_id: Long,
        @Field("recipient_id") recipient_id: Long,
        @Field("gif_source_id") gif_source_id: String,
        @Field("gif_source_type") gif_source_type: String = "tenor",
        @Field("quote_message_id") quote_message_id: Long? = null
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/chat/messages/delete")
    suspend fun deleteMessage(
        @Field("message_id") message_id: Long
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/chat/conversation/delete")
    suspend fun deleteConversation(
        @Field("conversation_id") conversation_id: Long
    ): ResponseBody

    /**
     * Callers may pass only message_id. flag_reason_id and flag_for then fall back to the defaults
     * shown, so every report sent that way carries the same reason id and target type.
     */
    @FormUrlEncoded
    @POST("anime-social/api/flags/create")
    suspend fun reportMessage(
        @Field("message_id") message_id: Long,
        @Field("flag_reason_id") flag_reason_id: Long = 19,
        @Field("flag_for") flag_for: String = "message"
    ): ResponseBody
}
