/*
 * Resolves a user handle to a user id through the user endpoint, then opens that user's profile
 * screen.
 */
package com.meltavex.android.ui.main

import com.meltavex.android.R
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.util.system.toast

private suspend fun MainActivity.loadUserProfile(service: UserEndpoint, userHandle: String) {
    // The loading dialog is dismissed on both paths, and any exception from the request or the
    // response fields ends in an error toast instead of navigation.
    try {
        val response = service.getUserIdByUsername(userHandle)
        val userId = response.response.user_id
        dismissLoadingDialog()
        val intent = PeopleProfileActivity.newIntent(this, userId)
        startActivity(intent)
    } catch (e: Exception) {
        dismissLoadingDialog()
        toast(R.string.text_request_error)
    }
}
