/*
 * Dialog confirm callback that asks the fragment's view model to unfollow the account, ignoring
 * the dialog.
 */
package com.meltavex.android.ui.profile.people

import com.afollestad.materialdialogs.MaterialDialog

internal class UnFollowConfirmHandler(private val fragment: PeopleProfileFragment) : (MaterialDialog) -> Unit {
	override fun invoke(dialog: MaterialDialog) {
		fragment.viewModel.unFollowAccount()
	}
}
