/*
 * Works step for step like NextUserResultHandler: Loading shows the dialog, Error dismisses it and
 * shows the generic request-error toast, and Success dismisses it before passing the profile to
 * onNextUserInfo.
 */
package com.meltavex.android.ui.profile.people

import android.view.View
import com.meltavex.android.model.user.ProfileUserData
import com.meltavex.android.R
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

internal class NextUserRetryResultHandler(private val view: View, private val fragment: PeopleProfileFragment) : (Result<ProfileUserData>) -> Unit {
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
				fragment.onNextUserInfo(result.data)
			}
		}
	}
}
