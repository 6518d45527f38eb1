/*
 * Returns the AppDatabase registered in Injekt, resolving it at call time rather than at
 * construction.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.meltavex.android.data.database.AppDatabase
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

object EpisodeDetailsViewModelSpecialInjectLazy3 :
  () -> AppDatabase {
  override fun invoke(): AppDatabase = Injekt.get<AppDatabase>()
}
