/*
 * Shows a loading dialog while a report is sent, then dismisses it and toasts either a
 * confirmation or an error message.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.R
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

class CommentPostReportObserver(private val fragment: CommentPostFragment) : (Result<Unit>) -> Unit {

    override fun invoke(result: Result<Unit>) {
        when (result) {
            is Result.Loading -> {
                fragment.showLoadingDialog()
            }
            is Result.Success -> {
                fragment.dismissLoadingDialog()
                // The confirmation is the R.string.report_sent resource.
                fragment.activity?.toast(R.string.report_sent)
            }
            is Result.Error -> {
                fragment.dismissLoadingDialog()
                // The error text is built from the exception by getBackendErrorMessageIfAvailable
                // using the fragment's Gson.
                val error = result.exception.getBackendErrorMessageIfAvailable(fragment.gson)
                fragment.activity?.toast(error)
            }
        }
    }
}
