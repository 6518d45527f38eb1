/*
 * A click listener that dispatches on classId. A value of 0 calls CommentCell.lambda5, 1 calls
 * QuoteCell.lambda0, and any other value calls ReviewCell.lambda3. The stored layout is cast to
 * the type matching its classId.
 */
package com.meltavex.android.ui.comment

import android.view.View
import android.widget.FrameLayout
import com.meltavex.android.ui.anime.characters.details.QuoteCell
import com.meltavex.android.ui.anime.review.ReviewCell

class CommentCellExternalSyntheticLambda5(
	val layout: FrameLayout, val classId: Int
) : View.OnClickListener {
	override fun onClick(v: View) {
		when (this.classId) {
			0 -> CommentCell.lambda5(layout as CommentCell)
			1 -> QuoteCell.lambda0(layout as QuoteCell)
			else -> ReviewCell.lambda3(layout as ReviewCell)
		}
	}
}
