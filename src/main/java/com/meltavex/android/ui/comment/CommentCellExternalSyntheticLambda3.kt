/*
 * One click listener shared by three screens, chosen by classId. A value of 0 runs
 * CommentCell.lambda3 and 1 runs ReviewCell.lambda0. Any other value goes back on the
 * UserListPagerFragment's activity, and does nothing if that activity is null. The target must
 * have the type its classId expects, or the cast throws.
 */
package com.meltavex.android.ui.comment

import android.view.View
import com.meltavex.android.ui.anime.review.ReviewCell
import com.meltavex.android.ui.my_list.UserListPagerFragment

class CommentCellExternalSyntheticLambda3(
	val target: Any, val classId: Int
) : View.OnClickListener {
	override fun onClick(v: View) {
		when (this.classId) {
			0 -> CommentCell.lambda3(target as CommentCell)
			1 -> ReviewCell.lambda0(target as ReviewCell)
			else -> (target as UserListPagerFragment).activity?.onBackPressed()
		}
	}
}
