/*
 * Declares, as a Retrofit service interface, the HTTP calls for feed posts, comments, reactions,
 * polls, hashtags, content reports, flag reasons and the activity log, all under the
 * anime-social/api path prefix. Each method is a suspend function whose annotations alone shape
 * the request: GET calls put arguments in the query string, form-encoded POSTs send them as
 * fields, and multipart POSTs send RequestBody parts that the caller builds. Methods that return a
 * model type have the body decoded by the converter the Retrofit instance was built with, while
 * those returning ResponseBody hand back the raw, undecoded body. The methods share no state and
 * need no call order, and because none returns Response<T>, a non-2xx status comes out as an
 * HttpException thrown from the call.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.HashtagTrendingResponse
import com.meltavex.android.model.post.ActivityLogResponse
import com.meltavex.android.model.post.CommentCreationGiftedCoinsResponse
import com.meltavex.android.model.post.CommentCreationImageGifStickerResponse
import com.meltavex.android.model.post.CommentCreationResponse
import com.meltavex.android.model.post.FeedResponse
import com.meltavex.android.model.post.HashtagResponse
import com.meltavex.android.model.post.PostCommentResponse
import com.meltavex.android.model.post.PostCreateResponse
import com.meltavex.android.model.post.ReactionResponse
import com.meltavex.android.model.post.S3AuthResponse
import com.meltavex.android.model.review.PostFlagResponse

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

interface PostEndPoint {
    /**
     * Each filter that defaults to an empty string is still sent as a key with an empty value, for
     * example hashtag=, because Retrofit leaves out a query parameter only when it is null. Every
     * call therefore carries all ten parameters, filled in or not.
     */
    @GET("anime-social/api/posts")
    suspend fun getPosts(
        @Query("_page_number") _page_number: Int,
        @Query("user_feed") user_feed: String,
        @Query("user_id") user_id: String,
        @Query("hashtag") hashtag: String = "",
        @Query("hashtag_id") hashtag_id: String = "",
        @Query("post_scope") post_scope: String = "",
        @Query("anime_id") anime_id: String = "",
        @Query("manga_id") manga_id: String = "",
        @Query("character_id") character_id: String = "",
        @Query("group") group: String = "",
    ): FeedResponse

    /**
     * This uses the same path as getPosts but sends only post_id, so none of the feed filters go
     * out, and the reply is decoded as a FeedResponse, the same type as a feed page.
     */
    @GET("anime-social/api/posts")
    suspend fun findPost(
        @Query("post_id") post_id: Long
    ): FeedResponse

    /**
     * Unlike getComments, every targeting parameter here is required and the order defaults to
     * earliest_first. The Kotlin name post_id is sent as reference_id. Here comment_id is a Long,
     * while in getComments it is a String.
     */
    @GET("anime-social/api/comments")
    suspend fun getNotificationComments(
        @Query("reference_id") post_id: Long,
        @Query("_page_number") _page_number: Int,
        @Query("comment_type") comment_type: String,
        @Query("comment_id") comment_id: Long,
        @Query("comment_parent_id") comment_parent_id: String,
        @Query("reply_to") reply_to: String,
        @Query("_order_by") order_by: String = "earliest_first"
    ): PostCommentResponse

    /**
     * The sort order has no default here, so the caller always chooses it. comment_parent_id and
     * comment_id default to empty strings and are then sent as empty-valued keys rather than left
     * out.
     */
    @GET("anime-social/api/comments")
    suspend fun getComments(
        @Query("reference_id") post_id: Long,
        @Query("_page_number") _page_number: Int,
        @Query("_order_by") order_by: String,
        @Query("comment_type") comment_type: String,
        @Query("comment_parent_id") comment_parent_id: String = "",
        @Query("comment_id") comment_id: String = ""
    ): PostCommentResponse

    /**
     * The reaction string goes into the form body unchanged. The raw ResponseBody comes back
     * undecoded, so the caller reads it or closes it.
     */
    @FormUrlEncoded
    @POST("anime-social/api/comments/reaction")
    suspend fun addCommentReaction(
        @Field("comment_id") comment_id: Long,
        @Field("reaction") reaction: String
    ): ResponseBody

    /**
     * post_has_no_comments is a String rather than a Boolean, so the caller controls the exact
     * text the form carries.
     */
    @FormUrlEncoded
    @POST("anime-social/api/posts/comment/status")
    suspend fun updateCommentsLockStatus(
        @Field("post_id") post_id: Long,
        @Field("post_has_no_comments") post_has_no_comments: String,
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/posts/comment/hide")
    suspend fun hideComment(
        @Field("comment_id") comment_id: Long,
    ): ResponseBody

    /**
     * The text and the spoiler flag are both required and always sent together. An edit that
     * changes only the text still has to supply the current spoiler value.
     */
    @FormUrlEncoded
    @POST("anime-social/api/posts/update")
    suspend fun updatePostText(
        @Field("post_id") post_id: Long,
        @Field("post_text") post_text: String,
        @Field("post_is_spoiler") post_is_spoiler: String,
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/posts/delete")
    suspend fun deletePost(
        @Field("post_id") post_id: Long
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/posts/hide")
    suspend fun hidePost(
        @Field("post_id") post_id: Long
    ): ResponseBody

    /**
     * savePost and pinPost take the Kotlin name postId but send it as post_id, like the other post
     * actions.
     */
    @FormUrlEncoded
    @POST("anime-social/api/posts/save")
    suspend fun savePost(
        @Field("post_id") postId: Long
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/posts/pin")
    suspend fun pinPost(
        @Field("post_id") postId: Long
    ): ResponseBody

    /**
     * flag_reason_type defaults to post. Like every defaulted query in this interface, it is sent
     * even when left at its default.
     */
    @GET("anime-social/api/flag-reasons")
    suspend fun getPostFlags(
        @Query("flag_reason_type") flag_reason_type: String = "post"
    ): PostFlagResponse

    /**
     * reportPost, reportAccount, reportComment and reportReel all POST to flags/create. Each one
     * sends a different id field and a different flag_for default (post, profile, comment, video),
     * so the kind of target depends on which method is called. Overriding flag_for would pair that
     * method's id field with a different target kind.
     */
    @FormUrlEncoded
    @POST("anime-social/api/flags/create")
    suspend fun reportPost(
        @Field("post_id") post_id: Long,
        @Field("flag_reason_id") flag_reason_id: Long,
        @Field("flag_explanation") flag_explanation: String,
        @Field("flag_for") flag_for: String = "post",
    ): ResponseBody

    /**
     * The id is sent as flagged_user_id, and flag_for defaults to profile.
     */
    @FormUrlEncoded
    @POST("anime-social/api/flags/create")
    suspend fun reportAccount(
        @Field("flagged_user_id") flagged_user_id: Long,
        @Field("flag_reason_id") flag_reason_id: Long,
        @Field("flag_explanation") flag_explanation: String,
        @Field("flag_for") flag_for: String = "profile",
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/flags/create")
    suspend fun reportComment(
        @Field("comment_id") comment_id: Long,
        @Field("flag_reason_id") flag_reason_id: Long,
        @Field("flag_explanation") flag_explanation: String,
        @Field("flag_for") flag_for: String = "comment",
    ): ResponseBody

    /**
     * videoId is sent as video_id, and flag_for defaults to video.
     */
    @FormUrlEncoded
    @POST("anime-social/api/flags/create")
    suspend fun reportReel(
        @Field("video_id") videoId: Long,
        @Field("flag_reason_id") flag_reason_id: Long,
        @Field("flag_explanation") flag_explanation: String,
        @Field("flag_for") flag_for: String = "video",
    ): ResponseBody

    // ─── Videos & Post Creation ──────────────────────────────────────────────
    @GET("anime-social/api/video/pre-signed")
    suspend fun getAuthVideoUpload(): S3AuthResponse

    @Multipart
    @POST("anime-social/api/posts/create")
    suspend fun createPostSimple(
        @Part("post_text") post_text: RequestBody,
        @Part("post_type") post_type: RequestBody,
        @Part("post_scope") post_scope: RequestBody,
        @Part("post_is_spoiler") post_is_spoiler: RequestBody,
        @Part("post_has_no_comments") post_has_no_comments: RequestBody,
        @Part("embedded_url") embedded_url: RequestBody? = null,
        @Part("poll_length") poll_length: RequestBody? = null,
        @Part("poll_choices_json") poll_choices_json: RequestBody? = null,
        @Part("youtube_video_source_id") youtube_video_source_id: RequestBody? = null,
        @Part("gif_source_type") gif_source_type: RequestBody? = null,
        @Part("gif_source_id") gif_source_id: RequestBody? = null,
        @Part("anime_id") anime_id: RequestBody? = null,
        @Part("manga_id") manga_id: RequestBody? = null,
        @Part("video_path") video_path: RequestBody? = null,
        @Part("video_duration") video_duration: RequestBody? = null,
        @Part("video_width") video_width: RequestBody? = null,
        @Part("video_height") video_height: RequestBody? = null,
        @Part("post_video_size") post_video_size: RequestBody? = null,
        @Part image_files: List<MultipartBody.Part>? = null,
        @Part("sensitive_post") sensitive_post: RequestBody,
    ): PostCreateResponse

    // ─── Hashtags & Reactions ────────────────────────────────────────────────
    @GET("anime-social/api/hashtags")
    suspend fun getHashtags(
        @Query("keyword") keyword: String,
        @Query("_page_number") _page_number: Int,
        @Query("_records_per_page") _records_per_page: Int,
        @Query("_type") _type: String = "search"
    ): HashtagResponse

    /**
     * This uses the same path as getHashtags. Only _type changes, defaulting to trending, and the
     * reply is decoded into a different model.
     */
    @GET("anime-social/api/hashtags")
    suspend fun getPopularHashtags(
        @Query("_type") type: String = "trending",
    ): HashtagTrendingResponse

    @GET("anime-social/api/posts/reaction-list")
    suspend fun getReactionList(
        @Query("post_id") postId: Long,
        @Query("react_type") reactType: String,
        @Query("_page_number") _page_number: Int
    ): ReactionResponse

    /**
     * The Kotlin name postId is sent as comment_id, so the value passed here is a comment id.
     */
    @GET("anime-social/api/comments/reaction-list")
    suspend fun getCommentsReactionList(
        @Query("comment_id") postId: Long,
        @Query("react_type") reactType: String,
        @Query("_page_number") _page_number: Int
    ): ReactionResponse

    @FormUrlEncoded
    @POST("anime-social/api/posts/reaction")
    suspend fun addPostReaction(
        @Field("post_id") post_id: Long,
        @Field("reaction") reaction: String
    ): ResponseBody

    /**
     * This call is multipart rather than form-encoded, so the caller must wrap both ids in
     * RequestBody. Neither id is optional.
     */
    @Multipart
    @POST("anime-social/api/polls/vote")
    suspend fun castVote(
        @Part("poll_id") poll_id: RequestBody,
        @Part("choice_id") choice_id: RequestBody
    ): ResponseBody

    /**
     * createComment and its Image, Gif, Sticker and GiftedCoins variants all POST to
     * comments/create. The variant decides which extra fields go out and which model decodes the
     * reply. Here the empty-string defaults for comment_parent_id and reply_to are still sent as
     * empty fields, because Retrofit drops a form field only when it is null.
     */
    @FormUrlEncoded
    @POST("anime-social/api/comments/create")
    suspend fun  createComment(
        @Field("reference_id") reference_id: Long,
        @Field("comment_type") comment_type: String,
        @Field("comment_text") comment_text: String,
        @Field("comment_is_spoiler") comment_is_spoiler: String,
        @Field("comment_parent_id") comment_parent_id: String = "",
        @Field("reply_to") reply_to: String = ""
    ): CommentCreationResponse

    /**
     * This is the multipart counterpart of createComment. Its parent and reply parts default to
     * null and are then left out entirely, unlike the empty fields sent by the form variants.
     * image_files is required, and sensitive_image is always sent.
     */
    @Multipart
    @POST("anime-social/api/comments/create")
    suspend fun  createCommentImage(
        @Part("reference_id") reference_id: RequestBody,
        @Part("comment_type") comment_type: RequestBody,
        @Part("comment_text") comment_text: RequestBody,
        @Part("comment_is_spoiler") comment_is_spoiler: RequestBody,
        @Part("comment_parent_id") comment_parent_id: RequestBody? = null,
        @Part("reply_to") reply_to: RequestBody? = null,
        @Part image_files: List<MultipartBody.Part>,
        @Part("sensitive_image") sensitive_image: RequestBody
    ): CommentCreationImageGifStickerResponse

    /**
     * Both gif fields are required and come after the defaulted parameters. A caller who relies on
     * the defaults must therefore pass gif_source_type and gif_source_id by name.
     */
    @FormUrlEncoded
    @POST("anime-social/api/comments/create")
    suspend fun  createCommentGif(
        @Field("reference_id") reference_id: Long,
        @Field("comment_type") comment_type: String,
        @Field("comment_text") comment_text: String,
        @Field("comment_is_spoiler") comment_is_spoiler: String,
        @Field("comment_parent_id") comment_parent_id: String = "",
        @Field("reply_to") reply_to: String = "",
        @Field("gif_source_type") gif_source_type: String,
        @Field("gif_source_id") gif_source_id: String
    ): CommentCreationImageGifStickerResponse

    /**
     * The required sticker_id comes after the defaulted parent and reply fields, so a caller who
     * keeps those defaults passes sticker_id by name.
     */
    @FormUrlEncoded
    @POST("anime-social/api/comments/create")
    suspend fun  createCommentSticker(
        @Field("reference_id") reference_id: Long,
        @Field("comment_type") comment_type: String,
        @Field("comment_text") comment_text: String,
        @Field("comment_is_spoiler") comment_is_spoiler: String,
        @Field("comment_parent_id") comment_parent_id: String = "",
        @Field("reply_to") reply_to: String = "",
        @Field("sticker_id") sticker_id: Long
    ): CommentCreationImageGifStickerResponse

    /**
     * There are no comment_parent_id or reply_to parameters here, so this form never carries those
     * fields. coins is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("anime-social/api/comments/create")
    suspend fun  createCommentGiftedCoins(
        @Field("reference_id") reference_id: Long,
        @Field("comment_type") comment_type: String,
        @Field("comment_text") comment_text: String,
        @Field("comment_is_spoiler") comment_is_spoiler: String,
        @Field("coins") coins: Int
    ): CommentCreationGiftedCoinsResponse

    /**
     * As in updatePostText, the text and the spoiler flag are both required on every edit.
     */
    @FormUrlEncoded
    @POST("anime-social/api/comments/update")
    suspend fun  updateComment(
        @Field("comment_id") comment_id: Long,
        @Field("comment_text") comment_text: String,
        @Field("comment_is_spoiler") comment_is_spoiler: String
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/comments/delete")
    suspend fun  deleteComment(
        @Field("comment_id") comment_id: Long,
    ): ResponseBody

    /**
     * userFeed is sent under the key user_feed, the same key that getPosts uses.
     */
    @GET("anime-social/api/activity-log")
    suspend fun getActivityLog(
        @Query("user_id") userId: Long,
        @Query("user_feed") userFeed: String,
        @Query("_page_number") _page_number: Int
    ): ActivityLogResponse

    @FormUrlEncoded
    @POST("anime-social/api/activity-log/delete")
    suspend fun deleteActivityLog(
        @Field("activity_log_id") activity_log_id: Long
    ): ResponseBody
}
