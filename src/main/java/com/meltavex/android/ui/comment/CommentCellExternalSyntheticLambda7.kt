/*
 * A click listener that dispatches on classId. A value of 0 calls CommentCell.lambda6 and 1 calls
 * ReviewCell.lambda2. Any other value goes back on the ProfileFragment's activity, skipping this
 * when the activity is null.
 */
package com.meltavex.android.ui.comment

import android.view.View
import com.meltavex.android.ui.anime.review.ReviewCell
import com.meltavex.android.ui.profile.self.ProfileFragment

class CommentCellExternalSyntheticLambda7(
	val target: Any, val classId: Int
) : View.OnClickListener {
	override fun onClick(v: View) {
		when (this.classId) {
			0 -> CommentCell.lambda6(target as CommentCell)
			1 -> ReviewCell.lambda2(target as ReviewCell)
			else -> (target as ProfileFragment).activity?.onBackPressed()
		}
	}
}
