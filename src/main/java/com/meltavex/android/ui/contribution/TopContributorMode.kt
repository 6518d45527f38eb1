package com.meltavex.android.ui.contribution

/**
 * The period a top contributors page ranks; the value is the scope the server is asked for.
 */
enum class TopContributorMode(val value: String) {
    WEEK("week"),
    MONTH("month"),
    YEAR("year"),
    ALL("all"),
}
