/*
 * A popup menu dismiss listener that holds a CommentCell.
 */
package com.meltavex.android.ui.comment

import androidx.appcompat.widget.PopupMenu

class CommentCellExternalSyntheticLambda9(
	val cell : CommentCell
) : PopupMenu.OnDismissListener {
	override fun onDismiss(menu: PopupMenu?) {
	}
}
