/*
 * Refreshes the cell at index i with model's comment content. It does nothing when getCellForIndex
 * returns null, for example when no cell currently exists for that index.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.model.post.PostCommentModel

class ReplyPostFragmentOnViewCreated18Runnable(
  private val fragment: ReplyPostFragment,
  private val i: Int,
  private val model: PostCommentModel,
) : Runnable {
  override fun run(): Unit {
    fragment.getCellForIndex(i)?.setCommentContent(model)
  }
}
