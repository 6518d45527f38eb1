package com.meltavex.android.api.interceptor

import com.meltavex.android.Constants
import com.meltavex.android.util.StateUtil
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Names the app to its server on every call there: its client id and secret, and that it reads
 * JSON. Calls to other hosts (e.g. the GIF search) go out as they are.
 */
class ClientInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!request.isToAppServer()) return chain.proceed(request)
        return chain.proceed(
            request.newBuilder()
                .header(StateUtil.clientId, Constants.clientId)
                .header(StateUtil.clientSecret, Constants.clientSecret)
                .header("Accept", "application/json")
                .build()
        )
    }
}

internal fun Request.isToAppServer(): Boolean = url.host == Constants.baseUrl.toHttpUrl().host
