/*
 * Lists three states of the reading-mode view.
 */
package com.meltavex.android.model

enum class ReadingModeView {
    NONE, READING, READING_LOADING
}
