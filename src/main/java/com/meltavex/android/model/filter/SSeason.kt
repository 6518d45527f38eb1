/*
 * One named season of a given year, as SeasonInfo holds it.
 */
package com.meltavex.android.model.filter

data class SSeason(
    val season: String,
    val year: Int
)
