/*
 * A popup menu listener that passes its cell, its comment and the chosen item to
 * CommentCell.lambda7. It reports every item click as handled.
 */
package com.meltavex.android.ui.comment

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.meltavex.android.model.post.PostCommentModel

class CommentCellExternalSyntheticLambda8(
	val cell: CommentCell, val comment: PostCommentModel
) : PopupMenu.OnMenuItemClickListener {
	override fun onMenuItemClick(menuItem: MenuItem): Boolean {
		CommentCell.lambda7(this.cell, this.comment, menuItem)
		return true
	}
}
