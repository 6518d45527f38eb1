package com.meltavex.android.ui.comment

import androidx.lifecycle.Observer

class CommentPostFragmentObserver4(
    private val classId: Int,
    private val callback: (Any?) -> Unit,
) :
    Observer<Any?> {
    // Shared by several fragments; every classId forwards the value to the callback
    override fun onChanged(t: Any?) {
        // Adding a classId needs no new branch: unknown ids fall to else.
        when (classId) {
            0 -> callback.invoke(t)
            1 -> callback.invoke(t)
            else -> callback.invoke(t)
        }
    }
}
