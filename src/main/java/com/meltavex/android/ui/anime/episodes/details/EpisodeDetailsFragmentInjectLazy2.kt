/*
 * Supplies a PreferenceHelper on demand by looking it up in Injekt's global registry each time it
 * is invoked.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

object EpisodeDetailsFragmentInjectLazy2 : () -> PreferenceHelper {
  override fun invoke(): PreferenceHelper = Injekt.get<PreferenceHelper>()
}
