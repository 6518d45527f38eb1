/*
 * Supplies a MangaEndPoint on demand: each invoke has RetroFactory.getInstance(context) create the
 * service from the interface class.
 */
package com.meltavex.android.ui.post.details

import android.content.Context
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint

internal class MangaServiceProvider(private val context: Context) : () -> MangaEndPoint {
    override fun invoke(): MangaEndPoint {
        return RetroFactory.getInstance(context).createService(MangaEndPoint::class.java)
    }
}
