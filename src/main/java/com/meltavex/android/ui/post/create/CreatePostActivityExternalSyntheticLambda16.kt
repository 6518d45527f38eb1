/*
 * classId 0 calls the post activity's poll-length handler, and any other value calls the login
 * sheet's OAuth-provider handler. receiver and argument are cast to the types that branch needs,
 * so a mismatched pair throws ClassCastException.
 */
package com.meltavex.android.ui.post.create

import android.view.View

import com.google.firebase.auth.OAuthProvider
import com.meltavex.android.ui.authintication.LoginBottomSheet

// Shared click listener; classId selects which target is called.
class CreatePostActivityExternalSyntheticLambda16(
    val classId: Int,
    val receiver: Any,
    val argument: Any
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                CreatePostActivity.onPollLengthClick(receiver as CreatePostActivity, argument as PollLength)
                return
            }
            else -> {
                LoginBottomSheet.onOAuthProviderClick(receiver as LoginBottomSheet, argument as OAuthProvider.Builder)
                return
            }
        }
    }
}
