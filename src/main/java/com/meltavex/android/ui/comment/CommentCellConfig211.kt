/*
 * Applied to a ReactionsConfiguration, this object hands seven drawable providers to resId one at
 * a time. They go in this fixed order: like, love, care, laughing, wow, crying, angry.
 */
package com.meltavex.android.ui.comment

import com.github.pgreze.reactions.dsl.ReactionsConfiguration

internal object CommentCellConfig211 : Function1<ReactionsConfiguration, Unit> {
	override fun invoke(receiver: ReactionsConfiguration) {
		receiver.resId(CommentCellConfig2111)
		receiver.resId(CommentCellConfig2112)
		receiver.resId(CommentCellConfig2113)
		receiver.resId(CommentCellConfig2114)
		receiver.resId(CommentCellConfig2115)
		receiver.resId(CommentCellConfig2116)
		receiver.resId(CommentCellConfig2117)
	}
}
