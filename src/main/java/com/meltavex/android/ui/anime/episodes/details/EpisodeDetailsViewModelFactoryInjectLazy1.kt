/*
 * Returns the Gson instance registered with Injekt, looked up anew on every invocation.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.google.gson.Gson
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

object EpisodeDetailsViewModelFactoryInjectLazy1 :
  () -> Gson {
  override fun invoke(): Gson = Injekt.get<Gson>()
}
