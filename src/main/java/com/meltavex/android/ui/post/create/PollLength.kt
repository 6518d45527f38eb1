/*
 * Holds a poll duration split into days, hours and minutes, defaulting to one day.
 */
package com.meltavex.android.ui.post.create

data class PollLength(
    var days: Int = 1,
    var hours: Int = 0,
    var min: Int = 0
)
