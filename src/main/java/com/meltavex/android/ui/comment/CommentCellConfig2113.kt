/*
 * Supplies the care reaction drawable, the third provider CommentCellConfig211 passes on.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.R

internal object CommentCellConfig2113 : Function0<Int> {
	override fun invoke(): Int {
		return R.drawable.ic_reaction_care
	}
}
