/*
 * Selects which series kind, anime or manga, the details screen loads.
 */
package com.meltavex.android.ui.anime

enum class SeriesScreenMode {
    ANIME,
    MANGA
}
