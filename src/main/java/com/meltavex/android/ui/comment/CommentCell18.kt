/*
 * An image view whose visibility changes are copied onto its ReactionContainer1, so hiding or
 * showing the image does the same to the container.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

class CommentCell18(
	context: Context,
	private val reactionContainer1: ReactionContainer1,
) : AppCompatImageView(context) {
	override fun setVisibility(visibility: Int) {
		super.setVisibility(visibility)
		reactionContainer1.visibility = visibility
	}
}
