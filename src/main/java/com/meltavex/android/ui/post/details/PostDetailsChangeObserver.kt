/*
 * Adapts a plain function to a LiveData Observer, passing each emitted value on unchanged.
 */
package com.meltavex.android.ui.post.details

import androidx.lifecycle.Observer

class PostDetailsChangeObserver(private val function: Function1<Any?, Unit>) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
