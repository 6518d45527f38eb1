/*
 * Report dialog whose send action reports the account with the reason at index which in flags; a
 * null message becomes empty.
 */
package com.meltavex.android.ui.profile.people

import android.content.Context

class PeopleProfileReportAlert (private val fragment: PeopleProfileFragment, private val which: Int, context: Context) : ReportAlert (context) {
    override fun onSend(message: String?) {
        fragment.viewModel.reportAccount(
            fragment.viewModel.flags[which].flag_reason_id,
            message ?: ""
        )
    }
}
