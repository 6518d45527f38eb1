/*
 * A click listener that calls its stored no-argument function on each click and ignores the
 * clicked view.
 */
package com.meltavex.android.ui.comment

import android.view.View

class CommentCellCommentStickerExternalSyntheticLambda0(
	val onStickerClick: Function0<*>) : View.OnClickListener {
	override fun onClick(view: View) {
		this.onStickerClick.invoke()
	}
}
