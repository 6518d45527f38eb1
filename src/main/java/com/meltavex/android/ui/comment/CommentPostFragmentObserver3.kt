package com.meltavex.android.ui.comment

import androidx.lifecycle.Observer

class CommentPostFragmentObserver3(
    private val classId: Int,
    private val callback: (Any?) -> Unit,
) :
    Observer<Any?> {
    // Shared by several fragments; every classId forwards the value to the callback
    override fun onChanged(t: Any?) {
        // The callback runs on whatever thread delivers onChanged; no thread switching happens
        // here.
        when (classId) {
            0 -> callback.invoke(t)
            else -> callback.invoke(t)
        }
    }
}
