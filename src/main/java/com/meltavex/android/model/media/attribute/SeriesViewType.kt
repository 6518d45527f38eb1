/*
 * Enumerates the two layout choices, GRID and LIST, as constants.
 */
package com.meltavex.android.model.media.attribute

enum class SeriesViewType {
    GRID,
    LIST
}
