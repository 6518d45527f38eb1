/*
 * Declares the authentication calls, each sent as a form-encoded POST under anime-social/api. They
 * cover email, Google, Huawei and Apple login, registration, logout, token refresh, push-token
 * saving and password reset. Every function is suspend, so it must be called from a coroutine. The
 * login calls decode into LoginResponse and refresh yields Data<WebToken>; the others return the
 * raw ResponseBody for the caller to read.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.container.Data
import com.meltavex.android.model.oauth.LoginResponse
import com.meltavex.android.model.oauth.WebToken

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthEndpoint {

    /**
     * When lastUserId is null, Retrofit leaves the id field out of the form entirely.
     */
    @FormUrlEncoded
    @POST("anime-social/api/email/login")
    suspend fun loginByEmail(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("device_id") deviceId: String,
        @Field("id") lastUserId: Long?
    ): LoginResponse

    /**
     * Registration returns a raw ResponseBody rather than a LoginResponse, so the caller parses
     * the result itself.
     */
    @FormUrlEncoded
    @POST("anime-social/api/email/registration")
    suspend fun register(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("password_confirm") passwordConfirm: String,
        @Field("user_full_name") fullName: String,
        @Field("device_id") device_id: String
    ): ResponseBody


    /**
     * Both tokens and the device id travel as form fields in the body, not as headers.
     */
    @FormUrlEncoded
    @POST("anime-social/api/account/logout")
    suspend fun logout(
        @Field("access_token") access_token: String,
        @Field("refresh_token") refresh_token: String,
        @Field("device_id") device_id: String
    ): ResponseBody


    /**
     * As with email login, a null lastUserId drops the id field from the form.
     */
    @FormUrlEncoded
    @POST("anime-social/api/google/login")
    suspend fun loginByGoogle(
        @Field("google_access_token") googleAccessToken: String,
        @Field("device_id") deviceId: String,
        @Field("id") lastUserId: Long?
    ): LoginResponse

    /**
     * Unlike the other logins, this call carries no id field at all.
     */
    @FormUrlEncoded
    @POST("anime-social/api/huawei/login")
    suspend fun loginByHuawei(
        @Field("huawei_id_token") huawei_id_token: String,
        @Field("device_id") device_id: String
    ): LoginResponse

    /**
     * A null fullName is left out of the form in the same way as a null lastUserId.
     */
    @FormUrlEncoded
    @POST("anime-social/api/apple/login")
    suspend fun loginByApple(
        @Field("user_full_name") fullName: String?,
        @Field("identity_token") identityToken: String,
        @Field("device_id") deviceId: String,
        @Field("id") lastUserId: Long?
    ): LoginResponse

    /**
     * Sends only the refresh token, with no device id, and receives the new token wrapped in Data.
     */
    @FormUrlEncoded
    @POST("anime-social/api/refresh-token")
    suspend fun refreshTokenSuspend(@Field("refresh_token") refreshToken: String): Data<WebToken>

    @FormUrlEncoded
    @POST("anime-social/api/fcm/save")
    suspend fun saveFirebaseToken(
        @Field("token_registration") token_registration: String,
        @Field("device_id") device_id: String
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/password/forgot")
    suspend fun forgetPassword(
        @Field("email") email: String
    ): ResponseBody


}
