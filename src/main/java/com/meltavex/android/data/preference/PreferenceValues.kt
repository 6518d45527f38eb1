/*
 * Groups the enums for theme mode, light and dark theme variants, and download progress state.
 */
package com.meltavex.android.data.preference

object PreferenceValues {
    enum class ThemeMode {
        LIGHT, DARK, SYSTEM
    }

    enum class LightThemeVariant {
        DEFAULT
    }

    enum class DarkThemeVariant {
        DARK_BLUE,
        GRAY,
        AMOLED
    }

    enum class DownloadState {
        DEFAULT, ONGOING, COMPLETED, FAILED;
    }
}
