/*
 * Supplies a MangaEndPoint on demand: each invoke asks the RetroFactory instance for this context
 * to build the MangaEndPoint service.
 */
package com.meltavex.android.ui.comment

import android.content.Context

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint

internal class MangaEndpointProvider(
    private val context: Context
) : () -> MangaEndPoint {
    override fun invoke(): MangaEndPoint {
        return RetroFactory.getInstance(context).createService(MangaEndPoint::class.java)
    }
}
