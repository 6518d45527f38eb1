/*
 * Applies a profile result to the fragment: Loading shows the dialog, Error dismisses it and shows
 * a toast with the backend message decoded through the fragment's Gson, and Success dismisses it,
 * refreshes the follow views and rewrites the follower count.
 */
package com.meltavex.android.ui.profile.people

import android.view.View
import com.meltavex.android.model.user.ProfileUserData
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

internal class ProfileUserResultHandler(private val view: View, private val fragment: PeopleProfileFragment) : (Result<ProfileUserData>) -> Unit {
	override fun invoke (result: Result<ProfileUserData>) {
		when (result) {
			Result.Loading -> {
				fragment.showLoadingDialog ()
			}
			is Result.Error -> {
				val message = result.exception.getBackendErrorMessageIfAvailable(fragment.gson)
				fragment.dismissLoadingDialog ()
				view.context.toast (message)
			}
			is Result.Success -> {
				fragment.dismissLoadingDialog ()
				val data = result.data
				// apply calls setFollowViewState with the fragment as receiver and its current
				// binding.
				fragment.apply { setFollowViewState (this.binding, data) }
				fragment.binding.followersCount.text = data.user_followers_count.toString ()
			}
		}
	}
}
