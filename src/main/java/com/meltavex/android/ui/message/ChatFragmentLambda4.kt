/*
 * LiveData observer that passes each emitted value, null included, straight to the captured
 * function, whatever switching_field holds.
 */
package com.meltavex.android.ui.message

import androidx.lifecycle.Observer

class ChatFragmentLambda4(
    @JvmField val switching_field: Int,
    @JvmField val function: (Any?) -> Unit
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (switching_field) {
            0 -> function(value)
            else -> function(value)
        }
    }
}
