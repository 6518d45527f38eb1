package com.meltavex.android.model

import kotlinx.serialization.Serializable

/**
 * Whether a record row shows its "watching now" panel, and whether that panel is loading.
 */
@Serializable
enum class WatchingModeView {
    NONE,
    WATCHING,
    WATCHING_LOADING
}
