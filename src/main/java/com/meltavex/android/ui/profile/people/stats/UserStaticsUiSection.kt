/*
 * Two stats-list section kinds, each wrapping one result model, which the fragment's adapter binds
 * to a cell.
 */
package com.meltavex.android.ui.profile.people.stats

import com.meltavex.android.model.MangaUserStatisticsResult
import com.meltavex.android.model.user.UserStatsResult

sealed class UserStaticsUiSection {

  data class Anime(val data: UserStatsResult): UserStaticsUiSection()

  data class Manga(val data: MangaUserStatisticsResult): UserStaticsUiSection()
}
