/*
 * Names the twelve list views a manga browse screen can show, each carrying the status string sent
 * to the server, with MY_ and USER_ entries sharing strings.
 */
package com.meltavex.android.ui.manga

enum class MangaBrowseScreenMode(val value: String) {
    MY_FAV_MANGA("Favorites"),
    MY_COMPLETED_MANGA("Completed"),
    MY_READING_MANGA("Reading"),
    MY_PLAN_TO_READ_MANGA("Plan_to_read"),
    MY_ON_HOLD_MANGA("On_hold"),
    MY_DROPPED_MANGA("Dropped"),

    USER_FAV_MANGA("Favorites"),
    USER_COMPLETED_MANGA("Completed"),
    USER_READING_MANGA("Reading"),
    USER_PLAN_TO_READ_MANGA("Plan_to_read"),
    USER_ON_HOLD_MANGA("On_hold"),
    USER_DROPPED_MANGA("Dropped"),

}
