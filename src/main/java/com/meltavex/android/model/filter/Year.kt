/*
 * A release year offered as a filter, held as display text.
 */
package com.meltavex.android.model.filter

data class Year(
    val name: String
) {
    companion object {
        fun defaultYears(): List<Year> = emptyList()
    }
}
