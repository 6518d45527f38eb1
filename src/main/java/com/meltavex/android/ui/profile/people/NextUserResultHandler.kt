/*
 * Drives the loading dialog from a load of the next user's profile: Loading shows it, Error hides
 * it and shows a generic request-error toast, and Success hides it before passing the profile data
 * to the fragment.
 */
package com.meltavex.android.ui.profile.people

import android.view.View
import com.meltavex.android.model.user.ProfileUserData
import com.meltavex.android.R
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

internal class NextUserResultHandler(private val view: View, private val fragment: PeopleProfileFragment) : (Result<ProfileUserData>) -> Unit {
	override fun invoke(result: Result<ProfileUserData>) {
		when (result) {
			Result.Loading -> {
				fragment.showLoadingDialog()
			}
			is Result.Error -> {
				fragment.dismissLoadingDialog()
				view.context.toast(R.string.text_request_error)
			}
			is Result.Success -> {
				fragment.dismissLoadingDialog()
				// The dialog is dismissed first, so onNextUserInfo runs with no loading overlay.
				fragment.onNextUserInfo(result.data)
			}
		}
	}
}
