/*
 * Lazy provider that fetches the PreferenceHelper from Injekt's global registry whenever it is
 * called.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

object EpisodeDetailsViewModelSpecialInjectLazy1 :
  () -> PreferenceHelper {
  override fun invoke(): PreferenceHelper = Injekt.get<PreferenceHelper>()
}
