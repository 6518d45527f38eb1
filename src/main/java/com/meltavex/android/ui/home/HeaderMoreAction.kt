/*
 * Targets a section header's more action can open; None means no action.
 */
package com.meltavex.android.ui.home

enum class HeaderMoreAction {
    OpenAnimeSection,
    OpenMangaSection,
    OpenSeasonSection,
    OpenAnimeLatestEpisodeSection,
    OpenCharacterSection,
    OpenUpcomingAnimeSection,
    OpenScheduleSection,
    None
}
