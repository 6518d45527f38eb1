/*
 * Supplies a SeriesEndpoint on demand as a no-argument function, creating it through the
 * RetroFactory instance obtained for the stored context.
 */
package com.meltavex.android.ui.comment

import android.content.Context

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint

private class AnimeServiceFactory(private val context: Context) : () -> SeriesEndpoint {

    override fun invoke(): SeriesEndpoint {
        return RetroFactory.getInstance(context)
            .createService(SeriesEndpoint::class.java)
    }
}
