package com.meltavex.android.api.interceptor

import com.meltavex.android.Constants
import com.meltavex.android.util.StateUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the app to the server on every call: its client id and secret, and that it reads JSON.
 */
class ClientInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header(StateUtil.clientId, Constants.clientId)
            .header(StateUtil.clientSecret, Constants.clientSecret)
            .header("Accept", "application/json")
            .build()
    )
}
