/*
 * Declares one paged GET that returns the events for the given _page_number as a
 * MeltavexEventsResponse.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.MeltavexEventsResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface MeltavexEventsEndPoint {

    @GET("anime-social/api/events")
    suspend fun getEvents(@Query("_page_number") _page_number:Int) : MeltavexEventsResponse

}
