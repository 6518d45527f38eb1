/*
 * Dialog callback that reports the account for the flag reason at index which, with no message;
 * which must be a valid index into flags.
 */
package com.meltavex.android.ui.profile.people

import com.afollestad.materialdialogs.MaterialDialog

internal class ReportReasonHandler (val fragment: PeopleProfileFragment, private val which: Int) : (MaterialDialog) -> Unit {
	override fun invoke(dialog: MaterialDialog) {
		fragment.viewModel.reportAccount (fragment.viewModel.flags[which].flag_reason_id)
	}
}
