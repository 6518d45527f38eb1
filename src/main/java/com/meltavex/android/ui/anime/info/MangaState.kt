package com.meltavex.android.ui.anime.info

/**
 * 1 = completed | 2 = reading | 3 = plan to be read | 4 = on hold | 5 = dropped
 */
class MangaState {

    /**
     * These values match the 1 to 5 codes in the header comment.
     */
    companion object {
        const val COMPLETE = 1
        const val READING = 2
        const val PLAN_TO_READ = 3
        const val ON_HOLD = 4
        const val DROPPED = 5
    }
}
