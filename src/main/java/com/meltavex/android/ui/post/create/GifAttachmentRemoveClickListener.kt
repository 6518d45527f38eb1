/*
 * Removes the selected GIF from the post composer and returns the composer to its no-attachment
 * state. A click first resolves the cell's adapter position in the recycler. If the cell is no
 * longer bound, nothing changes.
 */
package com.meltavex.android.ui.post.create

import android.view.View

import com.meltavex.android.widget.GifMediaAttachmentCell

internal class GifAttachmentRemoveClickListener(
  private val activity: CreatePostActivity,
  private val cell: GifMediaAttachmentCell
) : View.OnClickListener {

  override fun onClick(v: View) {
    val position = activity.binding.recycler.findContainingViewHolder(cell)?.adapterPosition
    if (position != null) {
      activity.photoSelectionViewModel.selectedGifItem = null
      activity.mediaAttachmentAdapter.notifyItemRemoved(position)
      // With no media left, the spoiler toggle is disabled and reset to off.
      activity.binding.spoiler.isEnabled = false
      activity.setSpoiler(false)

      activity.binding.recycler.visibility = View.GONE
      // Every attachment picker becomes usable again once nothing is attached.
      activity.binding.pool.isEnabled = true
      activity.binding.pickPhoto.isEnabled = true
      activity.binding.pickYoutube.isEnabled = true
      activity.binding.pickGif.isEnabled = true
      // With no text and no attachment there is nothing to post, so the post button is disabled.
      // If text exists, the button keeps its current state.
      if (activity.binding.postText.text.isNullOrEmpty()) {
        activity.binding.post.isEnabled = false
      }
    }
  }
}
