/*
 * A click listener that dispatches on classId. A value of 1 opens TopFanActivity for the
 * fragment's current characterId. Every other value, 0 included, casts the target to
 * EditImageActivity and calls onBackPressed.
 */
package com.meltavex.android.ui.comment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsFragment
import com.meltavex.android.ui.anime.characters.details.TopFanActivity
import com.meltavex.android.ui.post.create.edit.EditImageActivity

class TopFansLoadMoreClickListener(
	val target: Any, val classId: Int
) : View.OnClickListener {
	override fun onClick(v: View) {
		when (this.classId) {
			1 -> {
				val fragment = target as CharacterDetailsFragment
				// requireActivity throws IllegalStateException when the fragment is not attached,
				// so this path assumes an attached fragment.
				val requireActivity: FragmentActivity = fragment.requireActivity()
				// The intent is built with the host activity as its context but is started through
				// the fragment.
				fragment.startActivity(
					TopFanActivity.newIntent(
						requireActivity,
						fragment.viewModel.characterId
					)
				)
			}
			else -> (target as EditImageActivity).onBackPressed()
		}
	}
}
