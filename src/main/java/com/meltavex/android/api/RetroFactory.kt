/*
 * Builds the networking stack for the backend. A lazily built OkHttpClient with 35-second
 * timeouts, connection retry and two interceptors feeds a lazily built Retrofit instance.
 * createService then turns the endpoint interfaces into working implementations. Both properties
 * are lazy, so each RetroFactory builds them once, on first use.
 */
package com.meltavex.android.api

import android.content.Context

import com.meltavex.android.Constants
import com.meltavex.android.api.converter.BodyConverter
import com.meltavex.android.api.interceptor.ClientInterceptor
import com.meltavex.android.api.interceptor.RenewingInterceptor
import com.meltavex.android.ui.base.SingletonUtil

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

class RetroFactory(val context: Context) {

    /**
     * The companion gives SingletonUtil a lambda that builds a RetroFactory from a Context; its
     * separate client has 15-second timeouts and no interceptors attached.
     */
    companion object : SingletonUtil<RetroFactory, Context>({ RetroFactory(it) }) {
        val client: OkHttpClient by lazy {
            HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.HEADERS
            }
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
        }
    }

    private val httpLoggingInterceptor: HttpLoggingInterceptor
        get() = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

    val httpClient: OkHttpClient by lazy {
        // ClientInterceptor is added before RenewingInterceptor, so OkHttp runs it first on every
        // outgoing request.
        OkHttpClient.Builder()
            .readTimeout(35, TimeUnit.SECONDS)
            .connectTimeout(35, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(ClientInterceptor())
            .addInterceptor(RenewingInterceptor(context))
            .build()
    }

    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .client(httpClient)
            .addConverterFactory(BodyConverter())
            .baseUrl(Constants.baseUrl)
            .build()
    }

    fun <S> createService(serviceClass: Class<S>): S {
        return retrofit.create(serviceClass)
    }
}
