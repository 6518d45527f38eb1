/*
 * Binds an inflated view to CommentPostFragmentBinding, as one stateless function object for
 * View-to-binding callbacks.
 */
package com.meltavex.android.ui.comment

import android.view.View
import com.meltavex.android.databinding.CommentPostFragmentBinding

private object CommentPostFragmentBinder : Function1<View, CommentPostFragmentBinding> {
    override fun invoke(p1: View): CommentPostFragmentBinding =
        CommentPostFragmentBinding.bind(p1)
}
