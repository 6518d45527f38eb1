package com.meltavex.android.ui.comment

import androidx.lifecycle.Observer

class CommentPostFragmentObserver1(
    private val classId: Int,
    private val callback: (Any?) -> Unit,
) :
    Observer<Any?> {
    // Shared by several fragments; every classId forwards the value to the callback
    override fun onChanged(t: Any?) {
        // Null values are passed through unchanged, so the callback must handle null.
        when (classId) {
            0 -> callback.invoke(t)
            1 -> callback.invoke(t)
            else -> callback.invoke(t)
        }
    }
}
