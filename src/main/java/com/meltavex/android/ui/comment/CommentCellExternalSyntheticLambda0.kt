/*
 * A click listener that calls CommentCell.lambda0 with its stored cell, whatever view was clicked.
 */
package com.meltavex.android.ui.comment

import android.view.View

class CommentCellExternalSyntheticLambda0(
	val cell: CommentCell
) : View.OnClickListener {
	override fun onClick(view: View) {
		CommentCell.lambda0(this.cell)
	}
}
