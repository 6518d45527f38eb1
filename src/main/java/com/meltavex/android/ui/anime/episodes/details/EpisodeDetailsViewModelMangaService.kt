/*
 * Builds a MangaEndPoint service from the shared Retrofit factory for the stored context, creating
 * the service on each invocation.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.content.Context
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint

internal class EpisodeDetailsViewModelMangaService(private val context: Context) :
  () -> MangaEndPoint {
  override fun invoke(): MangaEndPoint =
    RetroFactory.getInstance(context)
      .createService(MangaEndPoint::class.java)
}
