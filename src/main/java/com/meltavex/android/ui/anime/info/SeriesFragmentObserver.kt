/*
 * Wraps a lambda as a LiveData Observer, passing each emitted value, null included, straight to
 * it.
 */
package com.meltavex.android.ui.anime.info

import androidx.lifecycle.Observer

internal class SeriesFragmentObserver(
    private val callback: (Any?) -> Unit
) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        callback.invoke(it)
    }
}
