/*
 * Supplies a MangaEndPoint on demand as a no-argument function, creating it through the
 * RetroFactory instance obtained for the stored context.
 */
package com.meltavex.android.ui.comment

import android.content.Context

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint

private class MangaServiceFactory(private val context: Context) : () -> MangaEndPoint {

    override fun invoke(): MangaEndPoint {
        return RetroFactory.getInstance(context)
            .createService(MangaEndPoint::class.java)
    }
}
