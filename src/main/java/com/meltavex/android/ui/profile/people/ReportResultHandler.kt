/*
 * Shows the outcome of an account report as a toast; Loading does nothing, so no progress is
 * shown.
 */
package com.meltavex.android.ui.profile.people

import android.view.View
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

internal class ReportResultHandler (private val view: View, private val fragment: PeopleProfileFragment) : (Result<Unit>) -> Unit {
	override fun invoke(result: Result<Unit>) {
		when (result) {
			Result.Loading -> {
			}
			is Result.Success -> {
				// Success shows a fixed text.
				view.context.toast ("تم الابلاغ بنجاح")
			}
			is Result.Error -> {
				// Errors show the backend message decoded through the fragment's Gson.
				val message = result.exception.getBackendErrorMessageIfAvailable(fragment.gson)
				view.context.toast (message)
			}
		}
	}
}
