/*
 * Declares a GET for the app configuration; the type query defaults to android, so callers may
 * omit it.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.meta.NewAppConfigResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface ConfigurationEndpoint  {

    @GET("anime-social/api/config")
    suspend fun getApplicationConfiguration(@Query("type") type:String = "android") : NewAppConfigResponse

}
