/*
 * Picks the submit endpoint; names match the "mode" extra values.
 */
package com.meltavex.android.ui.recommend.create

enum class CreateRecommendationScreenMode {
  ANIME,
  MANGA
}
