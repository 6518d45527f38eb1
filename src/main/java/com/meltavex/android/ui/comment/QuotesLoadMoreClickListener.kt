/*
 * Opens the quote list of the character shown in a CharacterDetailsFragment when its load-more
 * control is clicked, handing that fragment's character id to QuoteListActivity.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import android.view.View
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsFragment
import com.meltavex.android.ui.anime.characters.details.quote.QuoteListActivity

class QuotesLoadMoreClickListener(
	val target: Any, val classId: Int
) : View.OnClickListener {
	override fun onClick(v: View) {
		// Every classId takes the else branch, so target must be a CharacterDetailsFragment or the
		// cast throws ClassCastException.
		when (this.classId) {
			else -> {
				val fragment = target as CharacterDetailsFragment
				// requireContext throws IllegalStateException if the fragment is no longer
				// attached.
				val requireContext: Context = fragment.requireContext()
				fragment.startActivity(
					QuoteListActivity.newIntent(
						requireContext,
						fragment.viewModel.characterId
					)
				)
			}
		}
	}
}
