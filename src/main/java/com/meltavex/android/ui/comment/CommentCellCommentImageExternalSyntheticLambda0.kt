/*
 * A click listener that passes its stored image callback and CommentImage to
 * CommentCell.CommentImage.lambda0 and ignores the clicked view.
 */
package com.meltavex.android.ui.comment

import android.view.View

class CommentCellCommentImageExternalSyntheticLambda0(
	val onImageClick: Function2<*,*,*> , val image: CommentCell.CommentImage) : View.OnClickListener {
	override fun onClick(view: View) {
		CommentCell.CommentImage.lambda0(this.onImageClick, this.image)
	}
}
