package com.meltavex.android.ui.home

import androidx.lifecycle.Observer

/**
 * [androidx.lifecycle.Observer] that passes each value to [callback].
 *
 * @param flag 0 for the observer of [HomeFragment], otherwise for the one of
 * [com.meltavex.android.ui.anime.SeriesActivity].
 */
class HomeFragmentObserver(val flag: Int, val callback: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (flag) {
            0 -> callback(t)
            else -> callback(t)
        }
    }

}
