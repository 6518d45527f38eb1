/*
 * An image view whose visibility changes are copied onto its ReactionContainer2, so hiding or
 * showing the image does the same to the container.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

class CommentCell17(
	context: Context,
	private val reactionContainer2: ReactionContainer2,
	
	) : AppCompatImageView(context) {
	override fun setVisibility(visibility: Int) {
		super.setVisibility(visibility)
		reactionContainer2.visibility = visibility
	}
}
