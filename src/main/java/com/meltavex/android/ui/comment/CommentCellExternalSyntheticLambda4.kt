/*
 * A click listener that dispatches on classId. A value of 0 calls CommentCell.lambda4, which is
 * the only case that also receives the clicked view. A value of 1 calls ReviewCell.lambda1, and
 * any other value calls NotificationPermissionDialog.lambda0. The callback is cast to the matching
 * type, so a mismatched pair throws.
 */
package com.meltavex.android.ui.comment

import android.view.KeyEvent
import android.view.View
import com.meltavex.android.ui.anime.review.ReviewCell
import com.meltavex.android.ui.home.NotificationPermissionDialog

class CommentCellExternalSyntheticLambda4(
	val callback: KeyEvent.Callback, val classId: Int
) : View.OnClickListener {
	override fun onClick(v: View) {
		when (this.classId) {
			0 -> CommentCell.lambda4(callback as CommentCell, v)
			1 -> ReviewCell.lambda1(callback as ReviewCell)
			else -> NotificationPermissionDialog.lambda0(callback as NotificationPermissionDialog)
		}
	}
}
