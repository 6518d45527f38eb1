/*
 * Root of every message-list item, each keyed by a Long id; DateHeader has no default, so its id
 * must always be passed.
 */
package com.meltavex.android.ui.message

import java.util.Date

sealed interface MessageUiSection {
    val id: Long

    data class DateHeader(
        val date: Date,
        override val id: Long
    ) : MessageUiSection
}
