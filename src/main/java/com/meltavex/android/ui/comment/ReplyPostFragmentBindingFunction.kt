/*
 * Function object that turns an already-inflated view into a CommentPostFragmentBinding by passing
 * it to the generated bind method.
 */
package com.meltavex.android.ui.comment

import android.view.View
import com.meltavex.android.databinding.CommentPostFragmentBinding

object ReplyPostFragmentBindingFunction : (View) -> CommentPostFragmentBinding {
  override fun invoke(p1: View): CommentPostFragmentBinding = CommentPostFragmentBinding.bind(p1)
}
