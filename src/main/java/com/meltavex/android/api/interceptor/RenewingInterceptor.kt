package com.meltavex.android.api.interceptor

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.meltavex.android.Constants
import com.meltavex.android.api.converter.BodyConverter
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceKeys
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.StateUtil
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.HttpException
import retrofit2.Retrofit
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * Signs each call to the app's server with the stored WebToken (Authorization: Bearer
 * access_token) unless the call carries its own. When the server answers 401 it renews the token
 * once through AuthEndpoint.refreshTokenSuspend, stores the new one where the login put it, and
 * repeats the call.
 */
class RenewingInterceptor(private val context: Context) : Interceptor {

    private val gson = Gson()

    /** The refresh call goes through a client without this interceptor, so it cannot loop. */
    private val authService: AuthEndpoint by lazy {
        Retrofit.Builder()
            .client(OkHttpClient.Builder().addInterceptor(ClientInterceptor()).build())
            .addConverterFactory(BodyConverter(gson))
            .baseUrl(Constants.baseUrl)
            .build()
            .create(AuthEndpoint::class.java)
    }

    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(context)

    private fun storedToken(): WebToken? = preferences.getString(PreferenceKeys.authWebToken, "")
        .takeUnless { it.isNullOrEmpty() }
        ?.let { gson.fromJson(it, WebToken::class.java) }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!request.isToAppServer()) return chain.proceed(request)
        val token = storedToken()
        val response = chain.proceed(
            if (token == null || request.header(StateUtil.authorization) != null) request
            else request.signedWith(token)
        )
        if (response.code != 401 || token == null || request.header(StateUtil.authorization) != null) return response
        val renewed = renew(token) ?: return response
        response.close()
        return chain.proceed(request.signedWith(renewed))
    }

    private fun Request.signedWith(token: WebToken): Request =
        newBuilder().header(StateUtil.authorization, "Bearer ${token.access_token}").build()

    /**
     * One renewal at a time: a call that failed with a token another call already renewed takes
     * the stored one. Null when the server refuses the refresh token, which signs the user out.
     */
    @Synchronized
    private fun renew(used: WebToken): WebToken? {
        val current = storedToken() ?: return null
        if (current.access_token != used.access_token) return current
        return try {
            val renewed = runBlocking { authService.refreshTokenSuspend(current.refresh_token) }.data
                ?: return null
            renewed.calculateExpires(System.currentTimeMillis())
            preferences.edit().putString(PreferenceKeys.authWebToken, gson.toJson(renewed)).apply()
            renewed
        } catch (e: HttpException) {
            // The server refused the refresh token: the session is over.
            if (e.code() == 401) {
                Injekt.get<PreferenceHelper>().logout()
                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.forceLogout)
            }
            null
        } catch (e: Exception) {
            null
        }
    }
}
