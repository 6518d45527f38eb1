/*
 * A LiveData observer that calls the supplied function with every emitted value. Both classId
 * branches make the same call, so classId does not change the result.
 */
package com.meltavex.android.ui.anime_list

import androidx.lifecycle.Observer

class LiveDataObserver<T>(private val classId: Int, private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        when (classId) {
            0 -> {
                function.invoke(value)
            }
            else -> {
                function.invoke(value)
            }
        }
    }
}
