/*
 * LiveData observer that runs its stored receiver lambda on each emitted value, including null.
 */
package com.meltavex.android.ui.message

import androidx.lifecycle.Observer

class DialogsFragmentObserver(
    private val function: Any?.() -> Unit
) : Observer<Any> {

    override fun onChanged(t: Any?) {
        with(DialogsFragment) {
            function.invoke(t)
        }
    }
}
