/*
 * Dialog callback that finishes the fragment's host activity; a detached fragment has no activity,
 * so nothing happens.
 */
package com.meltavex.android.ui.profile.people

import com.afollestad.materialdialogs.MaterialDialog

internal class FinishActivityHandler(private val fragment: PeopleProfileFragment) : (MaterialDialog) -> Unit {
	override fun invoke(dialog: MaterialDialog) {
		fragment.activity?.finish()
	}
}
