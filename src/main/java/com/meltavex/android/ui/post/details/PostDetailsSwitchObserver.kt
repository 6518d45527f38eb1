/*
 * LiveData observer that passes each value unchanged to function, whatever classId it was built
 * with.
 */
package com.meltavex.android.ui.post.details

import androidx.lifecycle.Observer

class PostDetailsSwitchObserver(val classId:Int, val function:Function1<Any?, Unit>) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when(classId) {
            0 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }
}
