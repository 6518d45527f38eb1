/*
 * Supplies a SeriesEndpoint on demand: each invoke asks the RetroFactory instance for this context
 * to build the SeriesEndpoint service.
 */
package com.meltavex.android.ui.comment

import android.content.Context

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint

internal class AnimeEndpointProvider(
    private val context: Context
) : () -> SeriesEndpoint {

    override fun invoke(): SeriesEndpoint {
        return RetroFactory.getInstance(context)
            .createService(SeriesEndpoint::class.java)
    }
}
