/*
 * Provides the Gson instance held by Injekt, resolving it on each call.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.google.gson.Gson
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

object EpisodeDetailsViewModelSpecialInjectLazy2 :
  () -> Gson {
  override fun invoke(): Gson = Injekt.get<Gson>()
}
