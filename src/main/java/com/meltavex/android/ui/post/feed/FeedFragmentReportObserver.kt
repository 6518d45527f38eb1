/*
 * Reacts to a report request's state. Loading shows the loading dialog. Success dismisses it and
 * toasts report_sent. An error dismisses it and toasts whatever message
 * getBackendErrorMessageIfAvailable returns.
 */
package com.meltavex.android.ui.post.feed

import com.meltavex.android.R
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

class FeedFragmentReportObserver(private val fragment: FeedFragment) : (Result<Unit>) -> Unit {
    override fun invoke(it: Result<Unit>) {
        // Loading is matched by equality, while Success and Error are matched by type.
        if (it == Result.Loading) {
            fragment.showLoadingDialog()
        } else if (it is Result.Success) {
            fragment.dismissLoadingDialog()
            fragment.activity?.toast(R.string.report_sent)
        } else if (it is Result.Error) {
            fragment.dismissLoadingDialog()
            // The backend message is read using the fragment's Gson, and every error ends in a
            // toast.
            val message = it.exception.getBackendErrorMessageIfAvailable(fragment.gson)
            fragment.activity?.toast(message)
        }
    }
}
