/*
 * Supplies a SeriesEndpoint on demand: each invoke asks RetroFactory.getInstance(context) to
 * create the service from the SeriesEndpoint interface.
 */
package com.meltavex.android.ui.post.details

import android.content.Context
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint

internal class AnimeServiceProvider(private val context: Context) : () -> SeriesEndpoint {
    override fun invoke(): SeriesEndpoint {
        return RetroFactory.getInstance(context).createService(SeriesEndpoint::class.java)
    }
}
