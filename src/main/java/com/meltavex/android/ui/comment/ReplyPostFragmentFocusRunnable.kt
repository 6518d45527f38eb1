/*
 * Focuses the fragment's comment input box and moves the cursor to the end of its current text.
 */
package com.meltavex.android.ui.comment

class ReplyPostFragmentFocusRunnable(private val fragment: ReplyPostFragment) : Runnable {
  override fun run(): Unit {
    fragment.binding.socialInput.box.requestFocus()
    fragment.binding.socialInput.box.setSelection(fragment.binding.socialInput.box.length())
  }
}
